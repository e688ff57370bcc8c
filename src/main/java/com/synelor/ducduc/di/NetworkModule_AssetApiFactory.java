/*
 * Dagger factory for AssetApi. A Retrofit provider is stored, and each get() passes a fresh
 * Retrofit from it to NetworkModule's assetApi and returns the checked value. No instance is held
 * here, so whether AssetApi is shared rests on the component's scoping of the binding.
 */
package com.synelor.ducduc.di;

import com.synelor.ducduc.network.AssetApi;
import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_AssetApiFactory implements Factory<AssetApi> {
  // Set in the constructor and read on each get().
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_AssetApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AssetApi get() {
    return assetApi(retrofitProvider.get());
  }

  // Overload for javax.inject providers; the provider is wrapped with Providers.asDaggerProvider.
  public static NetworkModule_AssetApiFactory create(javax.inject.Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_AssetApiFactory(Providers.asDaggerProvider(retrofitProvider));
  }

  public static NetworkModule_AssetApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_AssetApiFactory(retrofitProvider);
  }

  // A null from the module method becomes an exception through checkNotNullFromProvides.
  public static AssetApi assetApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.assetApi(retrofit));
  }
}
