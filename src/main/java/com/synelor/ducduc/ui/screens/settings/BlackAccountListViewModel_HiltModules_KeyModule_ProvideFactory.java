/*
 * Exposes KeyModule.provide() as a Factory<Boolean>. get() boxes the returned true into a Boolean.
 */
package com.synelor.ducduc.ui.screens.settings;

import dagger.internal.Factory;

public final class BlackAccountListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static BlackAccountListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Every call returns the same stateless instance held by InstanceHolder, which is created
    // lazily when the holder class is first initialized.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return BlackAccountListViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final BlackAccountListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BlackAccountListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
