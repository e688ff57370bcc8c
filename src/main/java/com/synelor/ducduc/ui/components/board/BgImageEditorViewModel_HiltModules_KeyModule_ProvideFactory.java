/*
 * Exposes KeyModule.provide() as a Dagger Factory of Boolean. create() returns one shared instance
 * kept in a holder class, which the JVM initializes on first access, and get() boxes the value
 * that the static provide() returns.
 */
package com.synelor.ducduc.ui.components.board;

import dagger.internal.Factory;

public final class BgImageEditorViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static BgImageEditorViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return BgImageEditorViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final BgImageEditorViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BgImageEditorViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
