package com.synelor.ducduc.ui.components.sheets;

// Holds the class name used as the lazy map key for the view model key provider.
public final class ModeSelectSheetViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Must equal ModeSelectSheetViewModel's fully qualified name; the null field only references the
   * type.
   */
  static ModeSelectSheetViewModel keepFieldType = null;

  public static String lazyClassKeyName = "com.synelor.ducduc.ui.components.sheets.ModeSelectSheetViewModel";
}
