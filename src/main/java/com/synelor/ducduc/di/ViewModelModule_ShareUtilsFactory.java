/*
 * Dagger factory for ShareUtils that needs no inputs: get() delegates to the static shareUtils,
 * which calls ViewModelModule.INSTANCE and rejects null.
 */
package com.synelor.ducduc.di;

import com.synelor.ducduc.network.model.ShareUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ViewModelModule_ShareUtilsFactory implements Factory<ShareUtils> {
  @Override
  public ShareUtils get() {
    return shareUtils();
  }

  public static ViewModelModule_ShareUtilsFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ShareUtils shareUtils() {
    return Preconditions.checkNotNullFromProvides(ViewModelModule.INSTANCE.shareUtils());
  }

  private static final class InstanceHolder {
    /**
     * Initialized when create() first touches it, giving one lazily built factory shared by all
     * callers.
     */
    static final ViewModelModule_ShareUtilsFactory INSTANCE = new ViewModelModule_ShareUtilsFactory();
  }
}
