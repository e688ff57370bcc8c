package com.synelor.ducduc.ui.screens.album;

// Holds the class name used as the lazy map key for the view model binding.
public final class AlbumDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Must equal AlbumDetailViewModel's fully qualified name; the null field only references the
   * type.
   */
  static AlbumDetailViewModel keepFieldType = null;

  public static String lazyClassKeyName = "com.synelor.ducduc.ui.screens.album.AlbumDetailViewModel";
}
