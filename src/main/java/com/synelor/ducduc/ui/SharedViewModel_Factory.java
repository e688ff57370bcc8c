/*
 * Builds SharedViewModel instances from six stored providers covering posts and users repositories
 * plus resource, album, app and NPC network APIs. get fetches one value from each provider and
 * passes all six to newInstance, which calls the constructor directly, so every get yields a new
 * view model. The two create overloads differ only in the provider type they accept: javax.inject
 * providers are adapted with Providers.asDaggerProvider, and Dagger providers are stored
 * unchanged. Whether two view models share a repository or API instance depends entirely on the
 * scoping of the providers passed in.
 */
package com.synelor.ducduc.ui;

import com.synelor.ducduc.network.AlbumApi;
import com.synelor.ducduc.network.AppApi;
import com.synelor.ducduc.network.NpcApi;
import com.synelor.ducduc.network.ResourceApi;
import com.synelor.ducduc.repository.PostsRepository;
import com.synelor.ducduc.repository.UsersRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class SharedViewModel_Factory implements Factory<SharedViewModel> {
  private final Provider<PostsRepository> postsRepositoryProvider;

  private final Provider<UsersRepository> usersRepositoryProvider;

  private final Provider<ResourceApi> resourceApiProvider;

  private final Provider<AlbumApi> albumApiProvider;

  private final Provider<AppApi> appApiProvider;

  private final Provider<NpcApi> npcApiProvider;

  public SharedViewModel_Factory(Provider<PostsRepository> postsRepositoryProvider,
      Provider<UsersRepository> usersRepositoryProvider, Provider<ResourceApi> resourceApiProvider,
      Provider<AlbumApi> albumApiProvider, Provider<AppApi> appApiProvider,
      Provider<NpcApi> npcApiProvider) {
    this.postsRepositoryProvider = postsRepositoryProvider;
    this.usersRepositoryProvider = usersRepositoryProvider;
    this.resourceApiProvider = resourceApiProvider;
    this.albumApiProvider = albumApiProvider;
    this.appApiProvider = appApiProvider;
    this.npcApiProvider = npcApiProvider;
  }

  @Override
  public SharedViewModel get() {
    // The six providers are queried in constructor-argument order on every call. Any provider that
    // throws stops construction, and no partially built view model is returned.
    return newInstance(postsRepositoryProvider.get(), usersRepositoryProvider.get(), resourceApiProvider.get(), albumApiProvider.get(), appApiProvider.get(), npcApiProvider.get());
  }

  public static SharedViewModel_Factory create(
      javax.inject.Provider<PostsRepository> postsRepositoryProvider,
      javax.inject.Provider<UsersRepository> usersRepositoryProvider,
      javax.inject.Provider<ResourceApi> resourceApiProvider,
      javax.inject.Provider<AlbumApi> albumApiProvider,
      javax.inject.Provider<AppApi> appApiProvider,
      javax.inject.Provider<NpcApi> npcApiProvider) {
    // Every argument is wrapped, so the constructor always receives dagger.internal.Provider
    // instances whichever overload is used.
    return new SharedViewModel_Factory(Providers.asDaggerProvider(postsRepositoryProvider), Providers.asDaggerProvider(usersRepositoryProvider), Providers.asDaggerProvider(resourceApiProvider), Providers.asDaggerProvider(albumApiProvider), Providers.asDaggerProvider(appApiProvider), Providers.asDaggerProvider(npcApiProvider));
  }

  public static SharedViewModel_Factory create(Provider<PostsRepository> postsRepositoryProvider,
      Provider<UsersRepository> usersRepositoryProvider, Provider<ResourceApi> resourceApiProvider,
      Provider<AlbumApi> albumApiProvider, Provider<AppApi> appApiProvider,
      Provider<NpcApi> npcApiProvider) {
    return new SharedViewModel_Factory(postsRepositoryProvider, usersRepositoryProvider, resourceApiProvider, albumApiProvider, appApiProvider, npcApiProvider);
  }

  public static SharedViewModel newInstance(PostsRepository postsRepository,
      UsersRepository usersRepository, ResourceApi resourceApi, AlbumApi albumApi, AppApi appApi,
      NpcApi npcApi) {
    // Argument order must match SharedViewModel's constructor, because the two repositories are
    // passed first and the four API types after them.
    return new SharedViewModel(postsRepository, usersRepository, resourceApi, albumApi, appApi, npcApi);
  }
}
