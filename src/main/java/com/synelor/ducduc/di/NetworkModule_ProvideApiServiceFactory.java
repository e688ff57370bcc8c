/*
 * Dagger factory that yields UsersApi through NetworkModule's provideApiService. It holds a
 * Retrofit provider, and each get() fetches a Retrofit, passes it to the module and returns the
 * null-checked value. Nothing is cached between calls, so one shared UsersApi exists only if the
 * component scopes this binding that way.
 */
package com.synelor.ducduc.di;

import com.synelor.ducduc.network.UsersApi;
import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_ProvideApiServiceFactory implements Factory<UsersApi> {
  // Set in the constructor and consulted on each get().
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideApiServiceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public UsersApi get() {
    return provideApiService(retrofitProvider.get());
  }

  // Overload for javax.inject providers; the provider is wrapped with Providers.asDaggerProvider.
  public static NetworkModule_ProvideApiServiceFactory create(javax.inject.Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideApiServiceFactory(Providers.asDaggerProvider(retrofitProvider));
  }

  // Accepts a Dagger provider as is, without wrapping.
  public static NetworkModule_ProvideApiServiceFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideApiServiceFactory(retrofitProvider);
  }

  // A null from the module method becomes an exception through checkNotNullFromProvides.
  public static UsersApi provideApiService(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideApiService(retrofit));
  }
}
