/*
 * Dagger factory for the OkHttpClient from NetworkModule.provideOkHttpClient(). get() delegates to
 * the static method, which asks the module again on every call and throws if it returns null.
 */
package com.synelor.ducduc.di;

import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  @Override
  public OkHttpClient get() {
    return provideOkHttpClient();
  }

  public static NetworkModule_ProvideOkHttpClientFactory create() {
    return InstanceHolder.INSTANCE;
  }

  // NetworkModule scopes this @Singleton; the component caches the result, not this factory.
  public static OkHttpClient provideOkHttpClient() {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideOkHttpClient());
  }

  // The factory holds no state, so create() always hands back this one instance, built when the
  // holder class is first loaded.
  private static final class InstanceHolder {
    static final NetworkModule_ProvideOkHttpClientFactory INSTANCE = new NetworkModule_ProvideOkHttpClientFactory();
  }
}
