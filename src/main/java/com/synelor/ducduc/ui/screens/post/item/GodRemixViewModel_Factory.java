/*
 * Supplies GodRemixViewModel, which takes no dependencies. One shared factory lives in a holder
 * class that is initialised on first use of create(), yet each get() returns a new view model.
 */
package com.synelor.ducduc.ui.screens.post.item;

import dagger.internal.Factory;

public final class GodRemixViewModel_Factory implements Factory<GodRemixViewModel> {
  @Override
  public GodRemixViewModel get() {
    return newInstance();
  }

  public static GodRemixViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GodRemixViewModel newInstance() {
    return new GodRemixViewModel();
  }

  private static final class InstanceHolder {
    static final GodRemixViewModel_Factory INSTANCE = new GodRemixViewModel_Factory();
  }
}
