/*
 * Declares two Dagger modules that register FollowViewModel in maps keyed lazily by its class.
 * BindsModule maps that key to the injected view model, typed as ViewModel, and KeyModule maps the
 * same key to the constant true.
 */
package com.synelor.ducduc.ui.screens.follow;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class FollowViewModel_HiltModules {
  private FollowViewModel_HiltModules() {}

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @LazyClassKey(FollowViewModel.class)
    public abstract ViewModel binds(FollowViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoMap
    @LazyClassKey(FollowViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
