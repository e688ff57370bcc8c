/*
 * Supplies TaskApi objects for injection. get() obtains a Retrofit from the stored provider and
 * passes it to NetworkModule.taskApi via the static taskApi method, which can be used on its own
 * with an existing Retrofit.
 */
package com.synelor.ducduc.di;

import com.synelor.ducduc.network.TaskApi;
import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_TaskApiFactory implements Factory<TaskApi> {
  // Assigned once in the constructor and asked for a Retrofit on each get() call.
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_TaskApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public TaskApi get() {
    // Each call builds through the module again; this class stores no TaskApi.
    return taskApi(retrofitProvider.get());
  }

  // Overload for javax.inject providers; the provider is wrapped with Providers.asDaggerProvider.
  public static NetworkModule_TaskApiFactory create(javax.inject.Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_TaskApiFactory(Providers.asDaggerProvider(retrofitProvider));
  }

  // Stores the Dagger provider directly, with no wrapping.
  public static NetworkModule_TaskApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_TaskApiFactory(retrofitProvider);
  }

  // A null from the module method becomes an exception through checkNotNullFromProvides.
  public static TaskApi taskApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.taskApi(retrofit));
  }
}
