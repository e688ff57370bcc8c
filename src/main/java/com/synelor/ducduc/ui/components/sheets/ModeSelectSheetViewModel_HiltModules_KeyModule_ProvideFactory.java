/*
 * Wraps KeyModule.provide for ModeSelectSheetViewModel in a Dagger Factory whose get() boxes the
 * constant true. create always returns the same instance, which the nested holder class builds on
 * its first use.
 */
package com.synelor.ducduc.ui.components.sheets;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ModeSelectSheetViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ModeSelectSheetViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ModeSelectSheetViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final ModeSelectSheetViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ModeSelectSheetViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
