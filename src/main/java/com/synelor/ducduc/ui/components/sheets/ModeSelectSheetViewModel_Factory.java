/*
 * Creates ModeSelectSheetViewModel, which takes no dependencies, for Dagger. The factory is one
 * shared instance from a lazily loaded holder class, while each get() builds a new view model
 * through newInstance.
 */
package com.synelor.ducduc.ui.components.sheets;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ModeSelectSheetViewModel_Factory implements Factory<ModeSelectSheetViewModel> {
  @Override
  public ModeSelectSheetViewModel get() {
    return newInstance();
  }

  public static ModeSelectSheetViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ModeSelectSheetViewModel newInstance() {
    return new ModeSelectSheetViewModel();
  }

  private static final class InstanceHolder {
    static final ModeSelectSheetViewModel_Factory INSTANCE = new ModeSelectSheetViewModel_Factory();
  }
}
