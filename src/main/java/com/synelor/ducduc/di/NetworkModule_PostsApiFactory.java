/*
 * Dagger factory for PostsApi. It stores a Retrofit provider, and each get() hands a newly fetched
 * Retrofit to NetworkModule's postsApi and returns the null-checked value. No result stays in the
 * factory, so sharing one PostsApi rests on the component's scoping of the binding.
 */
package com.synelor.ducduc.di;

import com.synelor.ducduc.network.PostsApi;
import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_PostsApiFactory implements Factory<PostsApi> {
  // Stored at construction and used on each get().
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_PostsApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PostsApi get() {
    return postsApi(retrofitProvider.get());
  }

  // Overload for javax.inject providers; the provider is wrapped with Providers.asDaggerProvider.
  public static NetworkModule_PostsApiFactory create(javax.inject.Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_PostsApiFactory(Providers.asDaggerProvider(retrofitProvider));
  }

  public static NetworkModule_PostsApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_PostsApiFactory(retrofitProvider);
  }

  // A null from the module method becomes an exception through checkNotNullFromProvides.
  public static PostsApi postsApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.postsApi(retrofit));
  }
}
