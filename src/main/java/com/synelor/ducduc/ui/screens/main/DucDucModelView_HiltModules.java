/*
 * Registers DucDucModelView with Hilt's view model maps: BindsModule maps the instance under a
 * lazily resolved class key, and KeyModule maps true under the same key.
 */
package com.synelor.ducduc.ui.screens.main;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class DucDucModelView_HiltModules {
  private DucDucModelView_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(DucDucModelView.class)
    public abstract ViewModel binds(DucDucModelView vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(DucDucModelView.class)
    public static boolean provide() {
      return true;
    }
  }
}
