/*
 * Exposes KeyModule's constant true as a Factory, where get() boxes what provide() returns.
 */
package com.synelor.ducduc.ui.screens.follow;

import dagger.internal.Factory;

public final class FollowViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static FollowViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return FollowViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The nested holder builds the one shared instance on the first create() call, relying on the
   * JVM's one-time class initialization.
   */
  private static final class InstanceHolder {
    static final FollowViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new FollowViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
