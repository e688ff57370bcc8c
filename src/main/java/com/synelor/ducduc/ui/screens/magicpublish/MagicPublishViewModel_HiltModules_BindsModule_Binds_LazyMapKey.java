/*
 * Names the lazy map key for BindsModule's binding; it must equal MagicPublishViewModel's fully
 * qualified class name.
 */
package com.synelor.ducduc.ui.screens.magicpublish;

public final class MagicPublishViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static MagicPublishViewModel keepFieldType;

  public static String lazyClassKeyName = "com.synelor.ducduc.ui.screens.magicpublish.MagicPublishViewModel";
}
