/*
 * Creates DialogViewModel instances, which take no dependencies: get and newInstance both call the
 * no-argument constructor. create returns a single stateless factory kept lazily in
 * InstanceHolder.
 */
package com.synelor.ducduc.ui;

import dagger.internal.Factory;

public final class DialogViewModel_Factory implements Factory<DialogViewModel> {
  @Override
  public DialogViewModel get() {
    return newInstance();
  }

  public static DialogViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DialogViewModel newInstance() {
    return new DialogViewModel();
  }

  private static final class InstanceHolder {
    static final DialogViewModel_Factory INSTANCE = new DialogViewModel_Factory();
  }
}
