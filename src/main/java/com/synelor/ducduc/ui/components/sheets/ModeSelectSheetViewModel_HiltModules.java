/*
 * Registers ModeSelectSheetViewModel with Hilt. BindsModule adds the view model to a ViewModel map
 * keyed lazily by its class, and KeyModule adds true under that same class key. Changing the key
 * in one module without the other would leave the two map entries out of step.
 */
package com.synelor.ducduc.ui.components.sheets;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ModeSelectSheetViewModel_HiltModules {
  private ModeSelectSheetViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ModeSelectSheetViewModel.class)
    public abstract ViewModel binds(ModeSelectSheetViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ModeSelectSheetViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
