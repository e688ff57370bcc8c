/*
 * Registers RecommendViewModel in two Dagger map multibindings keyed lazily by its class.
 * KeyModule contributes the constant true, and BindsModule binds the RecommendViewModel instance
 * as a ViewModel under the same key. Private constructors block instantiation.
 */
package com.synelor.ducduc.ui.screens.recommend;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class RecommendViewModel_HiltModules {
  private RecommendViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(RecommendViewModel.class)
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
    @LazyClassKey(RecommendViewModel.class)
    public abstract ViewModel binds(RecommendViewModel vm);
  }
}
