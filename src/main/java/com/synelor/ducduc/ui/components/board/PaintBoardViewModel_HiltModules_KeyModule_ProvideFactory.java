/*
 * Exposes KeyModule.provide() as a Dagger Factory of Boolean. create() returns one shared instance
 * from a holder class that the JVM initializes on first access, and get() boxes the value that the
 * static provide() returns.
 */
package com.synelor.ducduc.ui.components.board;

import dagger.internal.Factory;

public final class PaintBoardViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PaintBoardViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PaintBoardViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final PaintBoardViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PaintBoardViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
