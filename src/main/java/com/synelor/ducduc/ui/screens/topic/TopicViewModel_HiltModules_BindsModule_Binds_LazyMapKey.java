/*
 * Records TopicViewModel's qualified name as the string form of its lazy map key.
 */
package com.synelor.ducduc.ui.screens.topic;

public final class TopicViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static TopicViewModel keepFieldType;

  public static String lazyClassKeyName = "com.synelor.ducduc.ui.screens.topic.TopicViewModel";
}
