/*
 * Records CurrencyViewModel's fully qualified name as a string, the lazy map key for the
 * BindsModule binding.
 */
package com.synelor.ducduc.ui.screens.currency;

public final class CurrencyViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.synelor.ducduc.ui.screens.currency.CurrencyViewModel";

  static CurrencyViewModel keepFieldType;
}
