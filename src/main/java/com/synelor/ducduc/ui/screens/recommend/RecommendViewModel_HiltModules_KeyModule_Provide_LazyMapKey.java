package com.synelor.ducduc.ui.screens.recommend;

/**
 * Static class to access class type of Hilt's lazy map.
 */
public final class RecommendViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Lazy class key class type name.
   */
  public static String lazyClassKeyName = "com.synelor.ducduc.ui.screens.recommend.RecommendViewModel";

  /**
   * The typed field keeps RecommendViewModel referenced so its name string stays valid after code
   * shrinking.
   */
  static RecommendViewModel keepFieldType;
}
