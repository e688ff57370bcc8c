/*
 * Dagger factory for BusinessApi. It stores a Retrofit provider, and every get() asks that
 * provider for a Retrofit and returns NetworkModule's businessApi built from it, checked for null.
 * The factory keeps no result, so one shared BusinessApi exists only if the component scopes this
 * binding.
 */
package com.synelor.ducduc.di;

import com.synelor.ducduc.network.BusinessApi;
import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_BusinessApiFactory implements Factory<BusinessApi> {
  // Stored once in the constructor and read on every get().
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_BusinessApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public BusinessApi get() {
    return businessApi(retrofitProvider.get());
  }

  // Overload for javax.inject providers; the provider is wrapped with Providers.asDaggerProvider.
  public static NetworkModule_BusinessApiFactory create(javax.inject.Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_BusinessApiFactory(Providers.asDaggerProvider(retrofitProvider));
  }

  public static NetworkModule_BusinessApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_BusinessApiFactory(retrofitProvider);
  }

  // A null from the module method becomes an exception through checkNotNullFromProvides.
  public static BusinessApi businessApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.businessApi(retrofit));
  }
}
