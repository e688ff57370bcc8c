/*
 * Dagger factory for Toaster with no dependencies; get() goes through the static toaster, which
 * asks ViewModelModule.INSTANCE and throws on a null result.
 */
package com.synelor.ducduc.di;

import com.synelor.ducduc.ui.Toaster;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ViewModelModule_ToasterFactory implements Factory<Toaster> {
  @Override
  public Toaster get() {
    return toaster();
  }

  public static ViewModelModule_ToasterFactory create() {
    // Returns the one shared factory held lazily by InstanceHolder instead of allocating a new
    // one.
    return InstanceHolder.INSTANCE;
  }

  public static Toaster toaster() {
    return Preconditions.checkNotNullFromProvides(ViewModelModule.INSTANCE.toaster());
  }

  private static final class InstanceHolder {
    static final ViewModelModule_ToasterFactory INSTANCE = new ViewModelModule_ToasterFactory();
  }
}
