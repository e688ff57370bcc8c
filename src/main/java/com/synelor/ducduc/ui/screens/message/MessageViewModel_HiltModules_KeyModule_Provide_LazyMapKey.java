package com.synelor.ducduc.ui.screens.message;

/**
 * The map key as a class-name string, resolved by name rather than by Class.
 */
public final class MessageViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.synelor.ducduc.ui.screens.message.MessageViewModel";

  // Keeps a reference to the keyed class type.
  static MessageViewModel keepFieldType;
}
