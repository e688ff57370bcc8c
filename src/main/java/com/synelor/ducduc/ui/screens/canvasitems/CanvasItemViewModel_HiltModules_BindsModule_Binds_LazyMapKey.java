/*
 * Holds the string form of the BindsModule map key and a field typed as CanvasItemViewModel.
 */
package com.synelor.ducduc.ui.screens.canvasitems;

public final class CanvasItemViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel";

  static CanvasItemViewModel keepFieldType;
}
