/*
 * Supplies KeyModule's boolean map entry through Dagger's Factory interface, delegating to
 * KeyModule.provide so get always returns true.
 */
package com.synelor.ducduc.ui.screens.magicpublish.dialog;

import dagger.internal.Factory;

public final class GenerateTaskViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static GenerateTaskViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The holder class creates the single shared instance when create first reads it.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return GenerateTaskViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final GenerateTaskViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new GenerateTaskViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
