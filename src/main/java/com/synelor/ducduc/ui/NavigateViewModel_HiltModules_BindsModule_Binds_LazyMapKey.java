package com.synelor.ducduc.ui;

/**
 * A generated key that can be used to look up a binding in a lazy bindings map.
 */
public final class NavigateViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Never assigned; it only references the type that the key string names.
   */
  static NavigateViewModel keepFieldType;

  /**
   * The key's lazy class key.
   */
  public static String lazyClassKeyName = "com.synelor.ducduc.ui.NavigateViewModel";
}
