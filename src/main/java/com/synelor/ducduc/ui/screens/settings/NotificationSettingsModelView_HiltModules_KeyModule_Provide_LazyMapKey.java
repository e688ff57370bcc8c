package com.synelor.ducduc.ui.screens.settings;

/**
 * Static class to access class type of Hilt's lazy map.
 */
public final class NotificationSettingsModelView_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Lazy class key class type name.
   */
  public static String lazyClassKeyName = "com.synelor.ducduc.ui.screens.settings.NotificationSettingsModelView";

  /**
   * This field keeps NotificationSettingsModelView referenced so its name string stays valid after
   * shrinking.
   */
  static NotificationSettingsModelView keepFieldType;
}
