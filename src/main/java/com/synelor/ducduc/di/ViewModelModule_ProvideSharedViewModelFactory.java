/*
 * Produces SharedViewModel instances from six dependencies: the posts and users repositories plus
 * the ResourceApi, AlbumApi, AppApi and NpcApi services. Either create overload builds the
 * factory, and each get() call resolves every provider and forwards the values to
 * ViewModelModule.provideSharedViewModel. The static provideSharedViewModel method lets callers
 * with ready objects skip the providers while keeping the null check.
 */
package com.synelor.ducduc.di;

import com.synelor.ducduc.network.AlbumApi;
import com.synelor.ducduc.network.AppApi;
import com.synelor.ducduc.network.NpcApi;
import com.synelor.ducduc.network.ResourceApi;
import com.synelor.ducduc.repository.PostsRepository;
import com.synelor.ducduc.repository.UsersRepository;
import com.synelor.ducduc.ui.SharedViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ViewModelModule_ProvideSharedViewModelFactory implements Factory<SharedViewModel> {
  // The six provider fields are assigned only in the constructor and all of them are read on every
  // get() call.
  private final Provider<PostsRepository> postsRepositoryProvider;

  private final Provider<UsersRepository> usersRepositoryProvider;

  private final Provider<ResourceApi> resourceApiProvider;

  private final Provider<AlbumApi> albumApiProvider;

  private final Provider<AppApi> appApiProvider;

  private final Provider<NpcApi> npcApiProvider;

  // Parameters follow the module method's order. Nulls are not checked here, so a null provider
  // shows up only as an exception when get() calls it.
  public ViewModelModule_ProvideSharedViewModelFactory(Provider<PostsRepository> postsRepositoryProvider, Provider<UsersRepository> usersRepositoryProvider, Provider<ResourceApi> resourceApiProvider, Provider<AlbumApi> albumApiProvider, Provider<AppApi> appApiProvider, Provider<NpcApi> npcApiProvider) {
    this.postsRepositoryProvider = postsRepositoryProvider;
    this.usersRepositoryProvider = usersRepositoryProvider;
    this.resourceApiProvider = resourceApiProvider;
    this.albumApiProvider = albumApiProvider;
    this.appApiProvider = appApiProvider;
    this.npcApiProvider = npcApiProvider;
  }

  @Override
  public SharedViewModel get() {
    // Java evaluates arguments left to right, so postsRepositoryProvider is queried first and
    // npcApiProvider last. If one throws, the remaining providers are never asked and no view
    // model is built. Nothing is cached, so every call runs the module method again.
    return provideSharedViewModel(postsRepositoryProvider.get(), usersRepositoryProvider.get(), resourceApiProvider.get(), albumApiProvider.get(), appApiProvider.get(), npcApiProvider.get());
  }

  // Converts each of the six javax providers with Providers.asDaggerProvider, keeping their order.
  public static ViewModelModule_ProvideSharedViewModelFactory create(javax.inject.Provider<PostsRepository> postsRepositoryProvider, javax.inject.Provider<UsersRepository> usersRepositoryProvider, javax.inject.Provider<ResourceApi> resourceApiProvider, javax.inject.Provider<AlbumApi> albumApiProvider, javax.inject.Provider<AppApi> appApiProvider, javax.inject.Provider<NpcApi> npcApiProvider) {
    return new ViewModelModule_ProvideSharedViewModelFactory(Providers.asDaggerProvider(postsRepositoryProvider), Providers.asDaggerProvider(usersRepositoryProvider), Providers.asDaggerProvider(resourceApiProvider), Providers.asDaggerProvider(albumApiProvider), Providers.asDaggerProvider(appApiProvider), Providers.asDaggerProvider(npcApiProvider));
  }

  // Stores the Dagger providers as given, without wrapping.
  public static ViewModelModule_ProvideSharedViewModelFactory create(Provider<PostsRepository> postsRepositoryProvider, Provider<UsersRepository> usersRepositoryProvider, Provider<ResourceApi> resourceApiProvider, Provider<AlbumApi> albumApiProvider, Provider<AppApi> appApiProvider, Provider<NpcApi> npcApiProvider) {
    return new ViewModelModule_ProvideSharedViewModelFactory(postsRepositoryProvider, usersRepositoryProvider, resourceApiProvider, albumApiProvider, appApiProvider, npcApiProvider);
  }

  // checkNotNullFromProvides turns a null from ViewModelModule.provideSharedViewModel into an
  // exception rather than returning it.
  public static SharedViewModel provideSharedViewModel(PostsRepository postsRepository, UsersRepository usersRepository, ResourceApi resourceApi, AlbumApi albumApi, AppApi appApi, NpcApi npcApi) {
    return Preconditions.checkNotNullFromProvides(ViewModelModule.INSTANCE.provideSharedViewModel(postsRepository, usersRepository, resourceApi, albumApi, appApi, npcApi));
  }
}
