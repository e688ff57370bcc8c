package com.synelor.ducduc.ui.screens.settings;

/**
 * Static class to access class type of Hilt's lazy map.
 */
public final class BlackAccountListViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Lazy class key class type name.
   */
  public static String lazyClassKeyName = "com.synelor.ducduc.ui.screens.settings.BlackAccountListViewModel";

  /**
   * This field keeps BlackAccountListViewModel referenced so code shrinking cannot rename it away
   * from the name string above.
   */
  static BlackAccountListViewModel keepFieldType;
}
