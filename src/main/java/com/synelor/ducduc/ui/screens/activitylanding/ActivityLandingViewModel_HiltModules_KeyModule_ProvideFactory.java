/*
 * Dagger factory for the KeyModule boolean map entry. get and the static provide both delegate to
 * KeyModule.provide, so each returns true.
 */
package com.synelor.ducduc.ui.screens.activitylanding;

import dagger.internal.Factory;

public final class ActivityLandingViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ActivityLandingViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The nested holder class is initialized on first access, so the JVM creates the single shared
    // instance lazily and thread-safely.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ActivityLandingViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final ActivityLandingViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ActivityLandingViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
