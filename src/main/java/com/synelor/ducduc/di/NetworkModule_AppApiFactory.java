/*
 * Dagger factory for AppApi. On each get() it pulls a Retrofit from the stored provider and
 * returns NetworkModule's appApi for it, after the null check. The factory caches nothing, so
 * reuse of a single AppApi is decided by the component's scoping of this binding.
 */
package com.synelor.ducduc.di;

import com.synelor.ducduc.network.AppApi;
import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_AppApiFactory implements Factory<AppApi> {
  // Fixed at construction and used on every get().
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_AppApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AppApi get() {
    return appApi(retrofitProvider.get());
  }

  // Overload for javax.inject providers; the provider is wrapped with Providers.asDaggerProvider.
  public static NetworkModule_AppApiFactory create(javax.inject.Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_AppApiFactory(Providers.asDaggerProvider(retrofitProvider));
  }

  public static NetworkModule_AppApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_AppApiFactory(retrofitProvider);
  }

  // A null from the module method becomes an exception through checkNotNullFromProvides.
  public static AppApi appApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.appApi(retrofit));
  }
}
