/*
 * Supplies StickerApi objects for injection. get() fetches a Retrofit from the stored provider and
 * hands it to NetworkModule.stickerApi through the static stickerApi method, so the result always
 * comes from the module, never from this class.
 */
package com.synelor.ducduc.di;

import com.synelor.ducduc.network.StickerApi;
import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_StickerApiFactory implements Factory<StickerApi> {
  // The sole input; it is read on each get() call and its Retrofit is not retained afterward.
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_StickerApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public StickerApi get() {
    // No StickerApi is cached here; repeated calls each run the module method once.
    return stickerApi(retrofitProvider.get());
  }

  // Overload for javax.inject providers; the provider is wrapped with Providers.asDaggerProvider.
  public static NetworkModule_StickerApiFactory create(javax.inject.Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_StickerApiFactory(Providers.asDaggerProvider(retrofitProvider));
  }

  // Keeps the Dagger provider unchanged; wrapping happens only in the javax overload.
  public static NetworkModule_StickerApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_StickerApiFactory(retrofitProvider);
  }

  // A null from the module method becomes an exception through checkNotNullFromProvides.
  public static StickerApi stickerApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.stickerApi(retrofit));
  }
}
