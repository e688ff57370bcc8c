/*
 * Dagger factory that yields PromptApi through NetworkModule's promptServer. A Retrofit provider
 * is kept, and every get() obtains a Retrofit from it, calls the module and returns the checked
 * result. The factory holds no instance, so whether PromptApi is shared depends on how the
 * component scopes this binding.
 */
package com.synelor.ducduc.di;

import com.synelor.ducduc.network.PromptApi;
import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_PromptServerFactory implements Factory<PromptApi> {
  // Assigned once in the constructor and read on every get().
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_PromptServerFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PromptApi get() {
    return promptServer(retrofitProvider.get());
  }

  // Overload for javax.inject providers; the provider is wrapped with Providers.asDaggerProvider.
  public static NetworkModule_PromptServerFactory create(javax.inject.Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_PromptServerFactory(Providers.asDaggerProvider(retrofitProvider));
  }

  public static NetworkModule_PromptServerFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_PromptServerFactory(retrofitProvider);
  }

  // A null from the module method becomes an exception through checkNotNullFromProvides.
  public static PromptApi promptServer(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.promptServer(retrofit));
  }
}
