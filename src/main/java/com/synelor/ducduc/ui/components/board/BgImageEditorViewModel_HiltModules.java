/*
 * Adds BgImageEditorViewModel to two Dagger multibound maps under the same lazy class key.
 * BindsModule maps it as a ViewModel instance, and KeyModule maps that key to a boolean.
 */
package com.synelor.ducduc.ui.components.board;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class BgImageEditorViewModel_HiltModules {
  private BgImageEditorViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(BgImageEditorViewModel.class)
    public abstract ViewModel binds(BgImageEditorViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(BgImageEditorViewModel.class)
    public static boolean provide() {
      // The value for this key is the constant true, so the entry adds no data beyond the key
      // itself.
      return true;
    }
  }
}
