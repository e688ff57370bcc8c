/*
 * Records LoginViewModel's fully qualified name as a string, the lazy map key for the KeyModule
 * binding.
 */
package com.synelor.ducduc.ui.screens.login;

public final class LoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.synelor.ducduc.ui.screens.login.LoginViewModel";

  static LoginViewModel keepFieldType;
}
