/*
 * Gives the BindsModule map entry its key: PromptSheetViewModel's fully qualified class name as a
 * string.
 */
package com.synelor.ducduc.ui.components.sheets;

public final class PromptSheetViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static PromptSheetViewModel keepFieldType;

  public static String lazyClassKeyName = "com.synelor.ducduc.ui.components.sheets.PromptSheetViewModel";
}
