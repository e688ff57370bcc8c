/*
 * Registers PublishViewModel in Hilt's view model maps under a lazy class key. BindsModule maps
 * the class to ViewModel, and KeyModule adds a constant true for the same key.
 */
package com.synelor.ducduc.ui.screens.publish;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PublishViewModel_HiltModules {
  private PublishViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(PublishViewModel.class)
    public abstract ViewModel binds(PublishViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PublishViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
