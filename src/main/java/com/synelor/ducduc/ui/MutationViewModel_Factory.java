/*
 * Creates MutationViewModel instances, which need no dependencies: get and newInstance both call
 * the no-argument constructor. create returns one stateless factory held lazily in InstanceHolder.
 */
package com.synelor.ducduc.ui;

import dagger.internal.Factory;

public final class MutationViewModel_Factory implements Factory<MutationViewModel> {
  @Override
  public MutationViewModel get() {
    return newInstance();
  }

  public static MutationViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MutationViewModel newInstance() {
    return new MutationViewModel();
  }

  private static final class InstanceHolder {
    static final MutationViewModel_Factory INSTANCE = new MutationViewModel_Factory();
  }
}
