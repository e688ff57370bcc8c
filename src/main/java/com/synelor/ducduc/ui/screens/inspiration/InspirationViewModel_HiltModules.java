/*
 * Adds InspirationViewModel to two Dagger map multibindings: KeyModule contributes a true marker
 * and BindsModule binds the instance as a ViewModel, both keyed by class name.
 */
package com.synelor.ducduc.ui.screens.inspiration;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class InspirationViewModel_HiltModules {
  private InspirationViewModel_HiltModules() {}

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoMap
    @LazyClassKey(InspirationViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @LazyClassKey(InspirationViewModel.class)
    public abstract ViewModel binds(InspirationViewModel viewModel);
  }
}
