/*
 * Dagger factory for CommentsApi. Each get() takes a Retrofit from the stored provider and passes
 * it to NetworkModule's commentsApi, returning the null-checked result. Because the factory
 * remembers nothing between calls, sharing one CommentsApi depends on the component's scoping of
 * this binding.
 */
package com.synelor.ducduc.di;

import com.synelor.ducduc.network.CommentsApi;
import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_CommentsApiFactory implements Factory<CommentsApi> {
  // Assigned in the constructor and used on each get().
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_CommentsApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CommentsApi get() {
    return commentsApi(retrofitProvider.get());
  }

  // Overload for javax.inject providers; the provider is wrapped with Providers.asDaggerProvider.
  public static NetworkModule_CommentsApiFactory create(javax.inject.Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_CommentsApiFactory(Providers.asDaggerProvider(retrofitProvider));
  }

  // Takes a Dagger provider directly, so no wrapping is needed.
  public static NetworkModule_CommentsApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_CommentsApiFactory(retrofitProvider);
  }

  // A null from the module method becomes an exception through checkNotNullFromProvides.
  public static CommentsApi commentsApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.commentsApi(retrofit));
  }
}
