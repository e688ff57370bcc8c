/*
 * Holds the same key name for KeyModule's entry, so both map entries resolve to one key.
 */
package com.synelor.ducduc.ui.tutorial;

public final class TutorialViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static TutorialViewModel keepFieldType;
  public static String lazyClassKeyName = "com.synelor.ducduc.ui.tutorial.TutorialViewModel";
}
