/*
 * Exposes KeyModule's constant true as a Factory, where get() boxes what provide() returns.
 */
package com.synelor.ducduc.ui.screens.currency;

import dagger.internal.Factory;

public final class CurrencyViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CurrencyViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CurrencyViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The nested holder builds the one shared instance on the first create() call, relying on the
   * JVM's one-time class initialization.
   */
  private static final class InstanceHolder {
    static final CurrencyViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CurrencyViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
