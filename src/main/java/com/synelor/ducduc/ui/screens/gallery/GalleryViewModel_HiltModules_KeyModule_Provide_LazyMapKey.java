package com.synelor.ducduc.ui.screens.gallery;

public final class GalleryViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // Only the field's type matters: it keeps the key class referenced.
  static GalleryViewModel keepFieldType;

  /**
   * Must equal GalleryViewModel's fully qualified name; update it on rename.
   */
  public static String lazyClassKeyName = "com.synelor.ducduc.ui.screens.gallery.GalleryViewModel";
}
