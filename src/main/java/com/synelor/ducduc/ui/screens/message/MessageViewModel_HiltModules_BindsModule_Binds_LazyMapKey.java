package com.synelor.ducduc.ui.screens.message;

public final class MessageViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * The map key as a class-name string, resolved by name rather than by Class.
   */
  public static String lazyClassKeyName = "com.synelor.ducduc.ui.screens.message.MessageViewModel";

  // Keeps a reference to the keyed class type.
  static MessageViewModel keepFieldType;
}
