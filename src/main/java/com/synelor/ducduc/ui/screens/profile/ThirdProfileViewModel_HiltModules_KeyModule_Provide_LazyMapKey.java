/*
 * Records ThirdProfileViewModel's fully qualified name as the string key for the lazy boolean map
 * entry.
 */
package com.synelor.ducduc.ui.screens.profile;

public final class ThirdProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ThirdProfileViewModel keepFieldType;

  public static String lazyClassKeyName = "com.synelor.ducduc.ui.screens.profile.ThirdProfileViewModel";
}
