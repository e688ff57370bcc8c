/*
 * Names the lazy map key for KeyModule's entry; the string must equal GenerateTaskViewModel's
 * fully qualified class name.
 */
package com.synelor.ducduc.ui.screens.magicpublish.dialog;

public final class GenerateTaskViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static GenerateTaskViewModel keepFieldType;

  public static String lazyClassKeyName = "com.synelor.ducduc.ui.screens.magicpublish.dialog.GenerateTaskViewModel";
}
