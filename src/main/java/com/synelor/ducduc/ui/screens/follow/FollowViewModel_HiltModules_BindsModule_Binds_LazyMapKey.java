/*
 * Records FollowViewModel's fully qualified name as a string, the lazy map key for the BindsModule
 * binding.
 */
package com.synelor.ducduc.ui.screens.follow;

public final class FollowViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.synelor.ducduc.ui.screens.follow.FollowViewModel";

  static FollowViewModel keepFieldType;
}
