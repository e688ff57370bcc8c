/*
 * Gives the BindsModule map entry its key: BgImageEditorViewModel's fully qualified class name as
 * a string.
 */
package com.synelor.ducduc.ui.components.board;

public final class BgImageEditorViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static BgImageEditorViewModel keepFieldType;

  public static String lazyClassKeyName = "com.synelor.ducduc.ui.components.board.BgImageEditorViewModel";
}
