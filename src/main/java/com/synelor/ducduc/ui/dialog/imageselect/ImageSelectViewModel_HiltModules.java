/*
 * Adds ImageSelectViewModel to two Dagger multibound maps under one lazy class key. BindsModule
 * maps it as a ViewModel instance, and KeyModule maps that same key to a boolean.
 */
package com.synelor.ducduc.ui.dialog.imageselect;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ImageSelectViewModel_HiltModules {
  private ImageSelectViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ImageSelectViewModel.class)
    public abstract ViewModel binds(ImageSelectViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ImageSelectViewModel.class)
    public static boolean provide() {
      // The value for this key is the constant true, so the entry carries nothing beyond its key.
      return true;
    }
  }
}
