/*
 * Registers ThirdProfileViewModel in Hilt's view model maps under a lazy class key. BindsModule
 * maps the class to ViewModel, and KeyModule supplies a constant true for the same key.
 */
package com.synelor.ducduc.ui.screens.profile;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ThirdProfileViewModel_HiltModules {
  private ThirdProfileViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This entry exposes the concrete view model as a ViewModel inside a keyed map, with no
     * factory method of its own.
     */
    @Binds
    @IntoMap
    @LazyClassKey(ThirdProfileViewModel.class)
    public abstract ViewModel binds(ThirdProfileViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ThirdProfileViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
