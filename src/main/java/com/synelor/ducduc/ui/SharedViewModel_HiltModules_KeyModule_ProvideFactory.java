/*
 * Dagger factory for the Boolean that SharedViewModel_HiltModules.KeyModule.provide() returns.
 * get() boxes the static result, and create() reuses one holder instance.
 */
package com.synelor.ducduc.ui;

import dagger.internal.Factory;

public final class SharedViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SharedViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Returns a primitive, so no null check is made here.
   */
  public static boolean provide() {
    return SharedViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final SharedViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SharedViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
