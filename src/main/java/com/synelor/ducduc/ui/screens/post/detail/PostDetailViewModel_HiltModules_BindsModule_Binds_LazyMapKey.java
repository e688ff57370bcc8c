package com.synelor.ducduc.ui.screens.post.detail;

public final class PostDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * The map key as a class-name string, resolved by name rather than by Class.
   */
  public static String lazyClassKeyName = "com.synelor.ducduc.ui.screens.post.detail.PostDetailViewModel";

  // Keeps a reference to the keyed class type.
  static PostDetailViewModel keepFieldType;
}
