/*
 * Dagger factory for ActivityApi. It keeps a Retrofit provider, and on each get() it takes a
 * Retrofit and passes it to NetworkModule's activityApi, returning the checked result. The factory
 * holds no result, so whether callers share one ActivityApi depends on how the component scopes
 * this binding.
 */
package com.synelor.ducduc.di;

import com.synelor.ducduc.network.ActivityApi;
import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_ActivityApiFactory implements Factory<ActivityApi> {
  // Set once in the constructor and read again on every get().
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ActivityApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ActivityApi get() {
    return activityApi(retrofitProvider.get());
  }

  // Overload for javax.inject providers; the provider is wrapped with Providers.asDaggerProvider.
  public static NetworkModule_ActivityApiFactory create(javax.inject.Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ActivityApiFactory(Providers.asDaggerProvider(retrofitProvider));
  }

  public static NetworkModule_ActivityApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ActivityApiFactory(retrofitProvider);
  }

  // A null from the module method becomes an exception through checkNotNullFromProvides.
  public static ActivityApi activityApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.activityApi(retrofit));
  }
}
