/*
 * Records TaskViewModel's qualified name as the string form of its lazy map key.
 */
package com.synelor.ducduc.ui.screens.task;

public final class TaskViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static TaskViewModel keepFieldType;

  public static String lazyClassKeyName = "com.synelor.ducduc.ui.screens.task.TaskViewModel";
}
