/*
 * Exposes KeyModule's constant true as a Factory<Boolean> by calling the module's static provide.
 * Because the factory has no state, a single holder-initialised instance is shared by every
 * create() call.
 */
package com.synelor.ducduc.ui.screens.post.item;

import dagger.internal.Factory;

public final class GodRemixViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // The primitive result is autoboxed to Boolean to satisfy the Factory interface.
    return provide();
  }

  public static GodRemixViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return GodRemixViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final GodRemixViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new GodRemixViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
