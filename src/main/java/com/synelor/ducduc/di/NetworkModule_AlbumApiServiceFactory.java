/*
 * Dagger factory for AlbumApi. It takes a Retrofit from its provider and hands it to
 * NetworkModule's albumApiService each time get() runs. Nothing is kept between calls, so any
 * sharing of one AlbumApi instance comes from the scoping the component applies to this binding.
 */
package com.synelor.ducduc.di;

import com.synelor.ducduc.network.AlbumApi;
import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_AlbumApiServiceFactory implements Factory<AlbumApi> {
  // Assigned once in the constructor and consulted on each get().
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_AlbumApiServiceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AlbumApi get() {
    // Each call fetches a Retrofit anew and creates through the module again.
    return albumApiService(retrofitProvider.get());
  }

  // Overload for javax.inject providers; the provider is wrapped with Providers.asDaggerProvider.
  public static NetworkModule_AlbumApiServiceFactory create(javax.inject.Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_AlbumApiServiceFactory(Providers.asDaggerProvider(retrofitProvider));
  }

  public static NetworkModule_AlbumApiServiceFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_AlbumApiServiceFactory(retrofitProvider);
  }

  // A null from the module method becomes an exception through checkNotNullFromProvides.
  public static AlbumApi albumApiService(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.albumApiService(retrofit));
  }
}
