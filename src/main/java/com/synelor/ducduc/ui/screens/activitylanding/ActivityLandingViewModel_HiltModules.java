/*
 * Registers ActivityLandingViewModel in Dagger map multibindings, with both entries keyed lazily
 * by the view model's class. BindsModule adds the instance to a ViewModel map, and KeyModule adds
 * a true flag to a boolean map.
 */
package com.synelor.ducduc.ui.screens.activitylanding;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ActivityLandingViewModel_HiltModules {
  private ActivityLandingViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ActivityLandingViewModel.class)
    public abstract ViewModel binds(ActivityLandingViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ActivityLandingViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
