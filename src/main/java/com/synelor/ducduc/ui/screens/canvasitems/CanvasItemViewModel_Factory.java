/*
 * Builds CanvasItemViewModel instances for Dagger from a single StickerApi provider. get pulls a
 * StickerApi on every call and passes it to newInstance, which runs the plain constructor. The
 * create overloads accept either a Dagger provider or a javax.inject provider; the javax.inject
 * one is adapted with Providers.asDaggerProvider.
 */
package com.synelor.ducduc.ui.screens.canvasitems;

import com.synelor.ducduc.network.StickerApi;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class CanvasItemViewModel_Factory implements Factory<CanvasItemViewModel> {
  private final Provider<StickerApi> stickerApiProvider;

  public CanvasItemViewModel_Factory(Provider<StickerApi> stickerApiProvider) {
    this.stickerApiProvider = stickerApiProvider;
  }

  @Override
  public CanvasItemViewModel get() {
    return newInstance(stickerApiProvider.get());
  }

  public static CanvasItemViewModel_Factory create(
      javax.inject.Provider<StickerApi> stickerApiProvider) {
    return new CanvasItemViewModel_Factory(Providers.asDaggerProvider(stickerApiProvider));
  }

  public static CanvasItemViewModel_Factory create(Provider<StickerApi> stickerApiProvider) {
    return new CanvasItemViewModel_Factory(stickerApiProvider);
  }

  public static CanvasItemViewModel newInstance(StickerApi stickerApi) {
    return new CanvasItemViewModel(stickerApi);
  }
}
