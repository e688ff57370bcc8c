/*
 * Adapts KeyModule.provide() to Dagger's Factory<Boolean>: get() calls provide(), which delegates
 * to it and boxes the constant true.
 */
package com.synelor.ducduc.ui.screens.recommend;

import dagger.internal.Factory;

public final class RecommendViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static RecommendViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return RecommendViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: INSTANCE is built when the holder class is first initialized, which the JVM
   * makes thread-safe, and create() always returns it.
   */
  private static final class InstanceHolder {
    static final RecommendViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RecommendViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
