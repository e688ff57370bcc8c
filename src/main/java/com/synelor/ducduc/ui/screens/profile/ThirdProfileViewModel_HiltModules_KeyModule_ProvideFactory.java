/*
 * Wraps KeyModule.provide as a Dagger Factory of Boolean, and get returns its true value boxed.
 */
package com.synelor.ducduc.ui.screens.profile;

import dagger.internal.Factory;

public final class ThirdProfileViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ThirdProfileViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ThirdProfileViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * This uses the holder idiom. The JVM initializes INSTANCE once, the first time create touches
   * this class, and no explicit locking is needed.
   */
  private static final class InstanceHolder {
    static final ThirdProfileViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ThirdProfileViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
