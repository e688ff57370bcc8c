/*
 * Supplies ResourceApi objects for injection. get() takes a Retrofit from the stored provider and
 * passes it to NetworkModule.resourceApi via the static resourceApi method, so this binding needs
 * a Retrofit binding to be available.
 */
package com.synelor.ducduc.di;

import com.synelor.ducduc.network.ResourceApi;
import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_ResourceApiFactory implements Factory<ResourceApi> {
  // The only dependency; it is asked for a Retrofit once per get() call, and that Retrofit is not
  // kept.
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ResourceApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ResourceApi get() {
    // The module method runs again on each call, so callers get whatever it returns that time, not
    // a stored ResourceApi.
    return resourceApi(retrofitProvider.get());
  }

  // Overload for javax.inject providers; the provider is wrapped with Providers.asDaggerProvider.
  public static NetworkModule_ResourceApiFactory create(javax.inject.Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ResourceApiFactory(Providers.asDaggerProvider(retrofitProvider));
  }

  // Stores the Dagger provider directly; only the javax overload wraps.
  public static NetworkModule_ResourceApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ResourceApiFactory(retrofitProvider);
  }

  // A null from the module method becomes an exception through checkNotNullFromProvides.
  public static ResourceApi resourceApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.resourceApi(retrofit));
  }
}
