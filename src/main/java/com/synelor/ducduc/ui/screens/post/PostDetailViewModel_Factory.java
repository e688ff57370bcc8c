/*
 * Produces PostDetailViewModel objects for Dagger from three stored providers: posts repository,
 * users repository and Toaster. get resolves each provider and passes the values to newInstance,
 * which is the only place the constructor is called. The two create overloads differ only in the
 * provider type they accept.
 */
package com.synelor.ducduc.ui.screens.post;

import com.synelor.ducduc.repository.PostsRepository;
import com.synelor.ducduc.repository.UsersRepository;
import com.synelor.ducduc.ui.Toaster;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class PostDetailViewModel_Factory implements Factory<PostDetailViewModel> {
  private final Provider<PostsRepository> postsRepositoryProvider;

  private final Provider<UsersRepository> usersRepositoryProvider;

  private final Provider<Toaster> toasterProvider;

  public PostDetailViewModel_Factory(Provider<PostsRepository> postsRepositoryProvider,
      Provider<UsersRepository> usersRepositoryProvider, Provider<Toaster> toasterProvider) {
    this.postsRepositoryProvider = postsRepositoryProvider;
    this.usersRepositoryProvider = usersRepositoryProvider;
    this.toasterProvider = toasterProvider;
  }

  /**
   * Resolves the providers in constructor order (posts, users, then toaster) on every call, so
   * each call yields a new view model.
   */
  @Override
  public PostDetailViewModel get() {
    return newInstance(postsRepositoryProvider.get(), usersRepositoryProvider.get(), toasterProvider.get());
  }

  /**
   * Wraps each of the three javax.inject providers with Providers.asDaggerProvider before reaching
   * the same constructor.
   */
  public static PostDetailViewModel_Factory create(
      javax.inject.Provider<PostsRepository> postsRepositoryProvider,
      javax.inject.Provider<UsersRepository> usersRepositoryProvider,
      javax.inject.Provider<Toaster> toasterProvider) {
    return new PostDetailViewModel_Factory(Providers.asDaggerProvider(postsRepositoryProvider), Providers.asDaggerProvider(usersRepositoryProvider), Providers.asDaggerProvider(toasterProvider));
  }

  public static PostDetailViewModel_Factory create(
      Provider<PostsRepository> postsRepositoryProvider,
      Provider<UsersRepository> usersRepositoryProvider, Provider<Toaster> toasterProvider) {
    return new PostDetailViewModel_Factory(postsRepositoryProvider, usersRepositoryProvider, toasterProvider);
  }

  /**
   * Takes ready instances instead of providers, so a caller that already holds all three
   * dependencies can build the view model directly.
   */
  public static PostDetailViewModel newInstance(PostsRepository postsRepository,
      UsersRepository usersRepository, Toaster toaster) {
    return new PostDetailViewModel(postsRepository, usersRepository, toaster);
  }
}
