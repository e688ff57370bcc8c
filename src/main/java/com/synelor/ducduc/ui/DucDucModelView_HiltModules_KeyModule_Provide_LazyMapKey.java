package com.synelor.ducduc.ui;

// Holds the class name used as the lazy map key for the view model key provider.
public final class DucDucModelView_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Must equal DucDucModelView's fully qualified name; the null field only references the type.
   */
  static DucDucModelView keepFieldType = null;

  public static String lazyClassKeyName = "com.synelor.ducduc.ui.DucDucModelView";
}
