/*
 * Adds BlackAccountListViewModel to two Dagger map multibindings keyed lazily by its class.
 * KeyModule contributes the constant true, and BindsModule maps the same key to the
 * BlackAccountListViewModel instance, exposed as a ViewModel. Neither module can be instantiated.
 */
package com.synelor.ducduc.ui.screens.settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class BlackAccountListViewModel_HiltModules {
  private BlackAccountListViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(BlackAccountListViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(BlackAccountListViewModel.class)
    public abstract ViewModel binds(BlackAccountListViewModel vm);
  }
}
