/*
 * Dagger factory that yields ImageApi through NetworkModule's imageServer. It holds a Retrofit
 * provider, and each get() passes a freshly obtained Retrofit to the module and returns the
 * checked result. Nothing is cached here, so reuse of one ImageApi comes from the component's
 * scoping of the binding.
 */
package com.synelor.ducduc.di;

import com.synelor.ducduc.network.ImageApi;
import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_ImageServerFactory implements Factory<ImageApi> {
  // Set once at construction and read on each get().
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ImageServerFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ImageApi get() {
    return imageServer(retrofitProvider.get());
  }

  // Overload for javax.inject providers; the provider is wrapped with Providers.asDaggerProvider.
  public static NetworkModule_ImageServerFactory create(javax.inject.Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ImageServerFactory(Providers.asDaggerProvider(retrofitProvider));
  }

  public static NetworkModule_ImageServerFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ImageServerFactory(retrofitProvider);
  }

  // A null from the module method becomes an exception through checkNotNullFromProvides.
  public static ImageApi imageServer(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.imageServer(retrofit));
  }
}
