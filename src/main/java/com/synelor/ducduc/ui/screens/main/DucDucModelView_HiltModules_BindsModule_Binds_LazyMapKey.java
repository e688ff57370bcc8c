/*
 * Names the lazy map key for BindsModule's binding; it must equal DucDucModelView's fully
 * qualified name.
 */
package com.synelor.ducduc.ui.screens.main;

public final class DucDucModelView_HiltModules_BindsModule_Binds_LazyMapKey {
  static DucDucModelView keepFieldType;

  public static String lazyClassKeyName = "com.synelor.ducduc.ui.screens.main.DucDucModelView";
}
