/*
 * Registers MagicPublishViewModel with Hilt's view model maps. BindsModule puts the instance under
 * a class key resolved lazily by name, and KeyModule puts true under that same key, marking the
 * view model as available for lookup.
 */
package com.synelor.ducduc.ui.screens.magicpublish;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MagicPublishViewModel_HiltModules {
  private MagicPublishViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(MagicPublishViewModel.class)
    public abstract ViewModel binds(MagicPublishViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MagicPublishViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
