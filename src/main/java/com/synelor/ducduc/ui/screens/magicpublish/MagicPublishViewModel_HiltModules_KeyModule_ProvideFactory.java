/*
 * Supplies KeyModule's boolean map entry through Dagger's Factory interface by delegating to
 * KeyModule.provide, so get always yields true.
 */
package com.synelor.ducduc.ui.screens.magicpublish;

import dagger.internal.Factory;

public final class MagicPublishViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MagicPublishViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // One shared instance is built by the holder class the first time create runs.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MagicPublishViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final MagicPublishViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MagicPublishViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
