/*
 * Creates NavigateViewModel instances, which need no dependencies: get and newInstance both call
 * the no-argument constructor. create returns one stateless factory held lazily in InstanceHolder.
 */
package com.synelor.ducduc.ui;

import dagger.internal.Factory;

public final class NavigateViewModel_Factory implements Factory<NavigateViewModel> {
  @Override
  public NavigateViewModel get() {
    return newInstance();
  }

  public static NavigateViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static NavigateViewModel newInstance() {
    return new NavigateViewModel();
  }

  private static final class InstanceHolder {
    static final NavigateViewModel_Factory INSTANCE = new NavigateViewModel_Factory();
  }
}
