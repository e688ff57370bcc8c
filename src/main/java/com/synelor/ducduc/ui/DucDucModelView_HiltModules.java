/*
 * Registers DucDucModelView with Hilt's view-model maps. BindsModule puts the instance into a
 * ViewModel map under a lazily resolved class key, and KeyModule puts true under the same key.
 * Both entries must use the same class key to line up.
 */
package com.synelor.ducduc.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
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
