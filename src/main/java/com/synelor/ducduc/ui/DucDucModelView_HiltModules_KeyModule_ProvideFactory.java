/*
 * Exposes KeyModule.provide as a Dagger Factory that boxes its result, which is always true.
 * create hands out one shared instance, held in a nested class so it is built only on first use.
 */
package com.synelor.ducduc.ui;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DucDucModelView_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static DucDucModelView_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DucDucModelView_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final DucDucModelView_HiltModules_KeyModule_ProvideFactory INSTANCE = new DucDucModelView_HiltModules_KeyModule_ProvideFactory();
  }
}
