/*
 * Supplies TemplateApi objects for injection. get() takes a Retrofit from the stored provider and
 * forwards it to NetworkModule.templateApi through the static templateApi method, so this class
 * adds only the provider lookup and the null check.
 */
package com.synelor.ducduc.di;

import com.synelor.ducduc.network.TemplateApi;
import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_TemplateApiFactory implements Factory<TemplateApi> {
  // The only dependency; it is asked for a Retrofit once per get() call, and that Retrofit is not
  // kept.
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_TemplateApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public TemplateApi get() {
    // Nothing is cached, so every call runs the module method again and returns its result for
    // that call.
    return templateApi(retrofitProvider.get());
  }

  // Overload for javax.inject providers; the provider is wrapped with Providers.asDaggerProvider.
  public static NetworkModule_TemplateApiFactory create(javax.inject.Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_TemplateApiFactory(Providers.asDaggerProvider(retrofitProvider));
  }

  // Keeps the Dagger provider as given; only the javax overload adapts its argument.
  public static NetworkModule_TemplateApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_TemplateApiFactory(retrofitProvider);
  }

  // A null from the module method becomes an exception through checkNotNullFromProvides.
  public static TemplateApi templateApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.templateApi(retrofit));
  }
}
