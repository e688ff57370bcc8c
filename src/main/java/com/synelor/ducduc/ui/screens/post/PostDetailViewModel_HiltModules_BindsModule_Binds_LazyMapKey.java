package com.synelor.ducduc.ui.screens.post;

public final class PostDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // Only the field's type matters: it keeps the key class referenced.
  static PostDetailViewModel keepFieldType;

  /**
   * Must equal PostDetailViewModel's fully qualified name; update it on rename.
   */
  public static String lazyClassKeyName = "com.synelor.ducduc.ui.screens.post.PostDetailViewModel";
}
