package com.synelor.ducduc.ui.screens.inspiration;

public final class InspirationViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // Only the field's type matters: it keeps the key class referenced.
  static InspirationViewModel keepFieldType;

  /**
   * Must equal InspirationViewModel's fully qualified name; update it on rename.
   */
  public static String lazyClassKeyName = "com.synelor.ducduc.ui.screens.inspiration.InspirationViewModel";
}
