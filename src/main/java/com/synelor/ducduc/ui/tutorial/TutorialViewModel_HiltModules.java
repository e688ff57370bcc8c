/*
 * Registers TutorialViewModel in two Dagger map multibindings under the same lazy class key.
 * BindsModule maps that key to the injected view model typed as ViewModel, and KeyModule maps it
 * to true.
 */
package com.synelor.ducduc.ui.tutorial;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class TutorialViewModel_HiltModules {
  private TutorialViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(TutorialViewModel.class)
    public abstract ViewModel binds(TutorialViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(TutorialViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
