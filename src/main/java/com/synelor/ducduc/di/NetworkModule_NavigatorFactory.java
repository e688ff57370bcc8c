/*
 * Dagger factory for the Navigator built by NetworkModule.navigator(). get() and the static
 * navigator() both call the module, and checkNotNullFromProvides throws if the module returns
 * null.
 */
package com.synelor.ducduc.di;

import com.synelor.ducduc.network.Navigator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_NavigatorFactory implements Factory<Navigator> {
  @Override
  public Navigator get() {
    return navigator();
  }

  public static NetworkModule_NavigatorFactory create() {
    return InstanceHolder.INSTANCE;
  }

  // NetworkModule scopes this @Singleton; the component caches the result, not this factory.
  public static Navigator navigator() {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.navigator());
  }

  // Lazy holder: the single stateless factory is created when create() first touches this class.
  private static final class InstanceHolder {
    static final NetworkModule_NavigatorFactory INSTANCE = new NetworkModule_NavigatorFactory();
  }
}
