/*
 * Dagger factory for MessageApi. On each get() it takes a Retrofit from the stored provider, calls
 * NetworkModule's messageApi with it and returns the null-checked value. The factory stores no
 * result, so whether one MessageApi is shared is up to the component's scoping of this binding.
 */
package com.synelor.ducduc.di;

import com.synelor.ducduc.network.MessageApi;
import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_MessageApiFactory implements Factory<MessageApi> {
  // Fixed in the constructor and used on every get().
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_MessageApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MessageApi get() {
    return messageApi(retrofitProvider.get());
  }

  // Overload for javax.inject providers; the provider is wrapped with Providers.asDaggerProvider.
  public static NetworkModule_MessageApiFactory create(javax.inject.Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_MessageApiFactory(Providers.asDaggerProvider(retrofitProvider));
  }

  public static NetworkModule_MessageApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_MessageApiFactory(retrofitProvider);
  }

  // A null from the module method becomes an exception through checkNotNullFromProvides.
  public static MessageApi messageApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.messageApi(retrofit));
  }
}
