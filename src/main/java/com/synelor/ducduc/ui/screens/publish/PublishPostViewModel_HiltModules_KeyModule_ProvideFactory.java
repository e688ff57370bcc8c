/*
 * Wraps KeyModule.provide as a Dagger Factory of Boolean, and get boxes its constant true value.
 */
package com.synelor.ducduc.ui.screens.publish;

import dagger.internal.Factory;

public final class PublishPostViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PublishPostViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PublishPostViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * This uses the holder idiom. The JVM creates INSTANCE once, the first time create accesses this
   * class, so every create call returns the same object.
   */
  private static final class InstanceHolder {
    static final PublishPostViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PublishPostViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
