/*
 * Supplies KeyModule's true marker, boxed, through the Factory interface. create always returns
 * one shared instance, because the factory holds no state.
 */
package com.synelor.ducduc.ui.screens.topic;

import dagger.internal.Factory;

public final class TopicViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static TopicViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return TopicViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class delays creating the instance until create first reads it, and relies on class
   * initialization for thread safety.
   */
  private static final class InstanceHolder {
    static final TopicViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TopicViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
