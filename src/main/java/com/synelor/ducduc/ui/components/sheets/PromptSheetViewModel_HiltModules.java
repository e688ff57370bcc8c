/*
 * Adds PromptSheetViewModel to two Dagger multibound maps under the same lazy class key.
 * BindsModule maps it as a ViewModel instance, and KeyModule maps that key to a boolean.
 */
package com.synelor.ducduc.ui.components.sheets;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PromptSheetViewModel_HiltModules {
  private PromptSheetViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(PromptSheetViewModel.class)
    public abstract ViewModel binds(PromptSheetViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PromptSheetViewModel.class)
    public static boolean provide() {
      // The value for this key is the constant true, so the entry carries nothing beyond its key.
      return true;
    }
  }
}
