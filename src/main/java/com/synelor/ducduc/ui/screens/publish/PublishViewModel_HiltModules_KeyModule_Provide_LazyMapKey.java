/*
 * Records PublishViewModel's fully qualified name as the string key for the lazy boolean map
 * entry.
 */
package com.synelor.ducduc.ui.screens.publish;

public final class PublishViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static PublishViewModel keepFieldType;

  public static String lazyClassKeyName = "com.synelor.ducduc.ui.screens.publish.PublishViewModel";
}
