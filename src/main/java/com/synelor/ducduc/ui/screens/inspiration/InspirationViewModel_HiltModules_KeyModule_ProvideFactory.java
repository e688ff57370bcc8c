/*
 * Exposes KeyModule.provide as a Dagger factory of Boolean, shared through one lazily created
 * instance.
 */
package com.synelor.ducduc.ui.screens.inspiration;

import dagger.internal.Factory;

public final class InspirationViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static InspirationViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return InspirationViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is initialized only on the first create call, which yields a single instance
   * without explicit locking.
   */
  private static final class InstanceHolder {
    static final InspirationViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new InspirationViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
