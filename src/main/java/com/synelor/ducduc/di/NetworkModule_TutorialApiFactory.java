/*
 * Supplies TutorialApi objects for injection. get() reads a Retrofit from the stored provider and
 * passes it to NetworkModule.tutorialApi through the static tutorialApi method, which also serves
 * callers that already hold a Retrofit.
 */
package com.synelor.ducduc.di;

import com.synelor.ducduc.network.TutorialApi;
import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_TutorialApiFactory implements Factory<TutorialApi> {
  // Set once in the constructor; each get() call asks it for a Retrofit and drops the reference
  // afterward.
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_TutorialApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public TutorialApi get() {
    // No TutorialApi is kept between calls, so each call runs the module method again.
    return tutorialApi(retrofitProvider.get());
  }

  // Overload for javax.inject providers; the provider is wrapped with Providers.asDaggerProvider.
  public static NetworkModule_TutorialApiFactory create(javax.inject.Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_TutorialApiFactory(Providers.asDaggerProvider(retrofitProvider));
  }

  // Uses the Dagger provider directly, without the asDaggerProvider adapter.
  public static NetworkModule_TutorialApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_TutorialApiFactory(retrofitProvider);
  }

  // A null from the module method becomes an exception through checkNotNullFromProvides.
  public static TutorialApi tutorialApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.tutorialApi(retrofit));
  }
}
