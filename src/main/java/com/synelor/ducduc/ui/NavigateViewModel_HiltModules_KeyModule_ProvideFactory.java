/*
 * Supplies the boolean map value registered under the NavigateViewModel class key by delegating to
 * KeyModule.provide, which returns true. create returns one shared stateless instance that
 * InstanceHolder creates lazily.
 */
package com.synelor.ducduc.ui;

import dagger.internal.Factory;

public final class NavigateViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static NavigateViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return NavigateViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final NavigateViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NavigateViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
