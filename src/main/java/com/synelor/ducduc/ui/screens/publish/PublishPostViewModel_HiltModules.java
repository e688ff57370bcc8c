/*
 * Registers PublishPostViewModel in Hilt's view model maps under a lazy class key. BindsModule
 * maps the class to ViewModel, and KeyModule adds a constant true for the same key.
 */
package com.synelor.ducduc.ui.screens.publish;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PublishPostViewModel_HiltModules {
  private PublishPostViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(PublishPostViewModel.class)
    public abstract ViewModel binds(PublishPostViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PublishPostViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
