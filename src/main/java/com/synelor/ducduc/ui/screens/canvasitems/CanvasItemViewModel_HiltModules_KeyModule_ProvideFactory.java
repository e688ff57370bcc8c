/*
 * Dagger factory for the KeyModule boolean map entry. get and the static provide both delegate to
 * KeyModule.provide, so each returns true.
 */
package com.synelor.ducduc.ui.screens.canvasitems;

import dagger.internal.Factory;

public final class CanvasItemViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CanvasItemViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The nested holder class is initialized on first access, so the JVM creates the single shared
    // instance lazily and thread-safely.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CanvasItemViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final CanvasItemViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CanvasItemViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
