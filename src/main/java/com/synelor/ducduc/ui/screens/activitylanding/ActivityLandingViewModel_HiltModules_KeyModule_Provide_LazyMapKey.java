/*
 * Holds the string form of the KeyModule map key and a field typed as ActivityLandingViewModel.
 */
package com.synelor.ducduc.ui.screens.activitylanding;

public final class ActivityLandingViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.synelor.ducduc.ui.screens.activitylanding.ActivityLandingViewModel";

  static ActivityLandingViewModel keepFieldType;
}
