/*
 * Dagger factory for NpcApi. Each get() draws a Retrofit from the stored provider and passes it to
 * NetworkModule's npcApi, returning the checked result. The factory caches nothing, so reuse of a
 * single NpcApi is decided by the component's scoping of this binding.
 */
package com.synelor.ducduc.di;

import com.synelor.ducduc.network.NpcApi;
import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_NpcApiFactory implements Factory<NpcApi> {
  // Set in the constructor and read on every get().
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_NpcApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public NpcApi get() {
    return npcApi(retrofitProvider.get());
  }

  // Overload for javax.inject providers; the provider is wrapped with Providers.asDaggerProvider.
  public static NetworkModule_NpcApiFactory create(javax.inject.Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_NpcApiFactory(Providers.asDaggerProvider(retrofitProvider));
  }

  public static NetworkModule_NpcApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_NpcApiFactory(retrofitProvider);
  }

  // A null from the module method becomes an exception through checkNotNullFromProvides.
  public static NpcApi npcApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.npcApi(retrofit));
  }
}
