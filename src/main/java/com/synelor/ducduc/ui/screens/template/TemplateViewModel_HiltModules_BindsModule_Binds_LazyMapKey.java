/*
 * Records TemplateViewModel's qualified name as the string form of its lazy map key.
 */
package com.synelor.ducduc.ui.screens.template;

public final class TemplateViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static TemplateViewModel keepFieldType;

  public static String lazyClassKeyName = "com.synelor.ducduc.ui.screens.template.TemplateViewModel";
}
