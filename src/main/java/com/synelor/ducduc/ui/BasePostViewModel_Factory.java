/*
 * Builds BasePostViewModel instances by taking a PostsRepository, UsersRepository, ShareUtils and
 * Toaster from four stored providers and passing them to the view model's constructor. The two
 * create overloads accept either Dagger's own Provider type or javax.inject.Provider. The
 * javax.inject overload adapts its arguments through Providers.asDaggerProvider, so the factory
 * always holds Dagger providers. get asks every provider for a value on each call and hands the
 * results to newInstance. Whether dependencies are shared between view models therefore depends on
 * how those providers are scoped.
 */
package com.synelor.ducduc.ui;

import com.synelor.ducduc.network.model.ShareUtils;
import com.synelor.ducduc.repository.PostsRepository;
import com.synelor.ducduc.repository.UsersRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class BasePostViewModel_Factory implements Factory<BasePostViewModel> {
  private final Provider<PostsRepository> postsRepositoryProvider;

  private final Provider<UsersRepository> usersRepositoryProvider;

  private final Provider<ShareUtils> shareUtilsProvider;

  private final Provider<Toaster> toasterProvider;

  public BasePostViewModel_Factory(Provider<PostsRepository> postsRepositoryProvider,
      Provider<UsersRepository> usersRepositoryProvider, Provider<ShareUtils> shareUtilsProvider,
      Provider<Toaster> toasterProvider) {
    this.postsRepositoryProvider = postsRepositoryProvider;
    this.usersRepositoryProvider = usersRepositoryProvider;
    this.shareUtilsProvider = shareUtilsProvider;
    this.toasterProvider = toasterProvider;
  }

  @Override
  public BasePostViewModel get() {
    // Providers are asked in constructor-argument order, and each call builds a new view model
    // through the constructor; this factory caches nothing.
    return newInstance(postsRepositoryProvider.get(), usersRepositoryProvider.get(), shareUtilsProvider.get(), toasterProvider.get());
  }

  public static BasePostViewModel_Factory create(
      javax.inject.Provider<PostsRepository> postsRepositoryProvider,
      javax.inject.Provider<UsersRepository> usersRepositoryProvider,
      javax.inject.Provider<ShareUtils> shareUtilsProvider,
      javax.inject.Provider<Toaster> toasterProvider) {
    // Each javax.inject provider is wrapped so that the constructor only ever receives
    // dagger.internal.Provider values.
    return new BasePostViewModel_Factory(Providers.asDaggerProvider(postsRepositoryProvider), Providers.asDaggerProvider(usersRepositoryProvider), Providers.asDaggerProvider(shareUtilsProvider), Providers.asDaggerProvider(toasterProvider));
  }

  public static BasePostViewModel_Factory create(Provider<PostsRepository> postsRepositoryProvider,
      Provider<UsersRepository> usersRepositoryProvider, Provider<ShareUtils> shareUtilsProvider,
      Provider<Toaster> toasterProvider) {
    return new BasePostViewModel_Factory(postsRepositoryProvider, usersRepositoryProvider, shareUtilsProvider, toasterProvider);
  }

  public static BasePostViewModel newInstance(PostsRepository postsRepository,
      UsersRepository usersRepository, ShareUtils shareUtils, Toaster toaster) {
    return new BasePostViewModel(postsRepository, usersRepository, shareUtils, toaster);
  }
}
