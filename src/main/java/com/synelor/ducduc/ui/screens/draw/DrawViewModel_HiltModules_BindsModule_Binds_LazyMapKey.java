/*
 * Records DrawViewModel's fully qualified name as a string, the lazy map key for the BindsModule
 * binding.
 */
package com.synelor.ducduc.ui.screens.draw;

public final class DrawViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.synelor.ducduc.ui.screens.draw.DrawViewModel";

  static DrawViewModel keepFieldType;
}
