/*
 * Holds SharedViewModel's fully qualified class name as a string map key, with a typed field that
 * refers to that class.
 */
package com.synelor.ducduc.ui;

public final class SharedViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static SharedViewModel keepFieldType;

  public static String lazyClassKeyName = "com.synelor.ducduc.ui.SharedViewModel";
}
