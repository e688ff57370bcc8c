/*
 * Adds GodRemixViewModel to two Dagger class-keyed maps. The bound ViewModel goes into one map,
 * and the constant true goes into the other under the same key, so the class can be detected
 * without being built.
 */
package com.synelor.ducduc.ui.screens.post.item;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class GodRemixViewModel_HiltModules {
  private GodRemixViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * Abstract, because Dagger supplies the binding from GodRemixViewModel's own injectable
     * constructor.
     */
    @Binds
    @IntoMap
    @LazyClassKey(GodRemixViewModel.class)
    public abstract ViewModel binds(GodRemixViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(GodRemixViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
