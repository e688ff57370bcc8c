package com.synelor.ducduc.ui.screens.post.item;

public final class GodRemixViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * The map key as a class-name string, resolved by name rather than by Class.
   */
  public static String lazyClassKeyName = "com.synelor.ducduc.ui.screens.post.item.GodRemixViewModel";

  // Keeps a reference to the keyed class type.
  static GodRemixViewModel keepFieldType;
}
