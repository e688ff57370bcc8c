/*
 * Declares two Dagger modules that register CurrencyViewModel in maps keyed lazily by its class.
 * BindsModule maps that key to the injected view model, typed as ViewModel, and KeyModule maps the
 * same key to the constant true.
 */
package com.synelor.ducduc.ui.screens.currency;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CurrencyViewModel_HiltModules {
  private CurrencyViewModel_HiltModules() {}

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @LazyClassKey(CurrencyViewModel.class)
    public abstract ViewModel binds(CurrencyViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoMap
    @LazyClassKey(CurrencyViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
