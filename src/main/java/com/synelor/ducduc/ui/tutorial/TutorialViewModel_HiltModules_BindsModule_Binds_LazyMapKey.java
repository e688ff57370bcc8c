/*
 * Holds the fully qualified TutorialViewModel name that serves as the string key for BindsModule's
 * lazy class-key entry.
 */
package com.synelor.ducduc.ui.tutorial;

public final class TutorialViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static TutorialViewModel keepFieldType;

  public static String lazyClassKeyName = "com.synelor.ducduc.ui.tutorial.TutorialViewModel";
}
