/*
 * Produces CanvasItemViewModel objects from a StickerApi. get() takes the StickerApi from the
 * stored provider and passes it to ViewModelModule.provideCanvasItemViewModel through the static
 * provideCanvasItemViewModel method, which can also be called directly with an existing
 * StickerApi.
 */
package com.synelor.ducduc.di;

import com.synelor.ducduc.network.StickerApi;
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ViewModelModule_ProvideCanvasItemViewModelFactory implements Factory<CanvasItemViewModel> {
  // The only dependency, set once by the constructor and asked for a StickerApi on each get()
  // call.
  private final Provider<StickerApi> stickerApiProvider;

  public ViewModelModule_ProvideCanvasItemViewModelFactory(Provider<StickerApi> stickerApiProvider) {
    this.stickerApiProvider = stickerApiProvider;
  }

  @Override
  public CanvasItemViewModel get() {
    // No view model is kept, so every call runs the module method again.
    return provideCanvasItemViewModel(stickerApiProvider.get());
  }

  // Adapts the javax provider with Providers.asDaggerProvider before storing it.
  public static ViewModelModule_ProvideCanvasItemViewModelFactory create(javax.inject.Provider<StickerApi> stickerApiProvider) {
    return new ViewModelModule_ProvideCanvasItemViewModelFactory(Providers.asDaggerProvider(stickerApiProvider));
  }

  public static ViewModelModule_ProvideCanvasItemViewModelFactory create(Provider<StickerApi> stickerApiProvider) {
    return new ViewModelModule_ProvideCanvasItemViewModelFactory(stickerApiProvider);
  }

  // checkNotNullFromProvides throws instead of passing on a null from the module.
  public static CanvasItemViewModel provideCanvasItemViewModel(StickerApi stickerApi) {
    return Preconditions.checkNotNullFromProvides(ViewModelModule.INSTANCE.provideCanvasItemViewModel(stickerApi));
  }
}
