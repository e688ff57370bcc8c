package com.synelor.ducduc.ui.screens.recommend;

/**
 * Static class to access class type of Hilt's lazy map.
 */
public final class RecommendViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Lazy class key class type name.
   */
  public static String lazyClassKeyName = "com.synelor.ducduc.ui.screens.recommend.RecommendViewModel";

  /**
   * The typed field keeps RecommendViewModel referenced, so code shrinking cannot rename or drop
   * it while the name string above still points at it.
   */
  static RecommendViewModel keepFieldType;
}
