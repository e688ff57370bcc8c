/*
 * Builds BgImageEditorViewModel objects for Dagger from a Context provider. The create overloads
 * accept either a javax.inject or a Dagger Provider, and both get() and newInstance end at the
 * same constructor.
 */
package com.synelor.ducduc.ui.components.board;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class BgImageEditorViewModel_Factory implements Factory<BgImageEditorViewModel> {
  private final Provider<Context> contextProvider;

  public BgImageEditorViewModel_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BgImageEditorViewModel get() {
    // Fetches the Context again and builds a fresh view model on each call; nothing is cached
    // here.
    return newInstance(contextProvider.get());
  }

  public static BgImageEditorViewModel_Factory create(javax.inject.Provider<Context> contextProvider) {
    // Wraps the javax provider so the stored field is always a Dagger Provider.
    return new BgImageEditorViewModel_Factory(Providers.asDaggerProvider(contextProvider));
  }

  public static BgImageEditorViewModel_Factory create(Provider<Context> contextProvider) {
    return new BgImageEditorViewModel_Factory(contextProvider);
  }

  public static BgImageEditorViewModel newInstance(Context context) {
    return new BgImageEditorViewModel(context);
  }
}
