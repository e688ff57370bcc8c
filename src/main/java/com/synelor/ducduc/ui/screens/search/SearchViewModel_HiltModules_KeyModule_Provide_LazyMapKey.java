package com.synelor.ducduc.ui.screens.search;

/**
 * Static class to access class type of Hilt's lazy map.
 */
public final class SearchViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Lazy class key class type name.
   */
  public static String lazyClassKeyName = "com.synelor.ducduc.ui.screens.search.SearchViewModel";

  /**
   * This field keeps SearchViewModel referenced so the name string above stays valid after
   * shrinking.
   */
  static SearchViewModel keepFieldType;
}
