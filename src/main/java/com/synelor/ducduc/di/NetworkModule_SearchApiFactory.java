/*
 * Supplies SearchApi objects for injection. get() pulls a Retrofit from the stored provider and
 * forwards it to NetworkModule.searchApi through the static searchApi method, which can also be
 * called directly when a Retrofit is already at hand.
 */
package com.synelor.ducduc.di;

import com.synelor.ducduc.network.SearchApi;
import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_SearchApiFactory implements Factory<SearchApi> {
  // Set once by the constructor; every get() call asks it for a fresh Retrofit reference.
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_SearchApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SearchApi get() {
    // Holds no SearchApi between calls, so each call invokes the module method again.
    return searchApi(retrofitProvider.get());
  }

  // Overload for javax.inject providers; the provider is wrapped with Providers.asDaggerProvider.
  public static NetworkModule_SearchApiFactory create(javax.inject.Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_SearchApiFactory(Providers.asDaggerProvider(retrofitProvider));
  }

  // Uses the Dagger provider as passed, with no adapter around it.
  public static NetworkModule_SearchApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_SearchApiFactory(retrofitProvider);
  }

  // A null from the module method becomes an exception through checkNotNullFromProvides.
  public static SearchApi searchApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.searchApi(retrofit));
  }
}
