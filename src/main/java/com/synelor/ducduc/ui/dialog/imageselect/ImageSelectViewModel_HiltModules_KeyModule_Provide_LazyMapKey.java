/*
 * Gives the KeyModule map entry its key: ImageSelectViewModel's fully qualified class name as a
 * string.
 */
package com.synelor.ducduc.ui.dialog.imageselect;

public final class ImageSelectViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ImageSelectViewModel keepFieldType;

  public static String lazyClassKeyName = "com.synelor.ducduc.ui.dialog.imageselect.ImageSelectViewModel";
}
