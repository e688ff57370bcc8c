/*
 * Records PublishPostViewModel's fully qualified name as the string key for the lazy binds map
 * entry.
 */
package com.synelor.ducduc.ui.screens.publish;

public final class PublishPostViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static PublishPostViewModel keepFieldType;

  public static String lazyClassKeyName = "com.synelor.ducduc.ui.screens.publish.PublishPostViewModel";
}
