/*
 * Dagger factory for NotificationApi. It keeps a Retrofit provider, and every get() fetches a
 * Retrofit and returns NetworkModule's notificationApi for it, after the null check. No
 * NotificationApi is held in the factory, so a single shared instance depends on how the component
 * scopes this binding.
 */
package com.synelor.ducduc.di;

import com.synelor.ducduc.network.NotificationApi;
import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_NotificationApiFactory implements Factory<NotificationApi> {
  // Assigned once in the constructor and read on each get().
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_NotificationApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public NotificationApi get() {
    // Fetches a Retrofit each time and goes through the module again.
    return notificationApi(retrofitProvider.get());
  }

  // Overload for javax.inject providers; the provider is wrapped with Providers.asDaggerProvider.
  public static NetworkModule_NotificationApiFactory create(javax.inject.Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_NotificationApiFactory(Providers.asDaggerProvider(retrofitProvider));
  }

  public static NetworkModule_NotificationApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_NotificationApiFactory(retrofitProvider);
  }

  // A null from the module method becomes an exception through checkNotNullFromProvides.
  public static NotificationApi notificationApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.notificationApi(retrofit));
  }
}
