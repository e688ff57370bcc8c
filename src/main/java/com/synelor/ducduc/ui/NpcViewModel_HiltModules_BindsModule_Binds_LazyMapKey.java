package com.synelor.ducduc.ui;

/**
 * A generated key that can be used to look up a binding in a lazy bindings map.
 */
public final class NpcViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Never assigned; it only references the type that the key string names.
   */
  static NpcViewModel keepFieldType;

  /**
   * The key's lazy class key.
   */
  public static String lazyClassKeyName = "com.synelor.ducduc.ui.NpcViewModel";
}
