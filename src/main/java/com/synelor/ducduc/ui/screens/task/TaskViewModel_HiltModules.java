/*
 * Registers TaskViewModel under a lazy class key. BindsModule puts the instance into the ViewModel
 * map, and KeyModule puts true under the same key to mark the class as present without building
 * it. The private constructors stop either holder from being instantiated.
 */
package com.synelor.ducduc.ui.screens.task;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class TaskViewModel_HiltModules {
  private TaskViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(TaskViewModel.class)
    public abstract ViewModel binds(TaskViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(TaskViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
