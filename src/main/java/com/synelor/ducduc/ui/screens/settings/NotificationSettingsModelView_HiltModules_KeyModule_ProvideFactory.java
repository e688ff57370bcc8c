/*
 * Wraps KeyModule's constant true in a Factory<Boolean>: get() delegates to provide(), which calls
 * KeyModule.provide() and boxes the result.
 */
package com.synelor.ducduc.ui.screens.settings;

import dagger.internal.Factory;

public final class NotificationSettingsModelView_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static NotificationSettingsModelView_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return NotificationSettingsModelView_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * Built once, lazily, when InstanceHolder is first initialized. create() hands out this shared
     * instance because the factory holds no state.
     */
    static final NotificationSettingsModelView_HiltModules_KeyModule_ProvideFactory INSTANCE = new NotificationSettingsModelView_HiltModules_KeyModule_ProvideFactory();
  }
}
