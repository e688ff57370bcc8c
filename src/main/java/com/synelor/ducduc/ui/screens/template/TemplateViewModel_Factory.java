/*
 * Builds TemplateViewModel instances for the dependency graph. Posts repository, users repository,
 * toaster and share utilities providers are stored when the factory is made. Each get() call pulls
 * one value from every provider and passes them to newInstance, which calls the constructor
 * directly. The two create overloads differ only in the provider type they accept: the
 * javax.inject one wraps each argument with Providers.asDaggerProvider first.
 */
package com.synelor.ducduc.ui.screens.template;

import com.synelor.ducduc.network.model.ShareUtils;
import com.synelor.ducduc.repository.PostsRepository;
import com.synelor.ducduc.repository.UsersRepository;
import com.synelor.ducduc.ui.Toaster;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class TemplateViewModel_Factory implements Factory<TemplateViewModel> {
  private final Provider<PostsRepository> postsRepositoryProvider;

  private final Provider<UsersRepository> usersRepositoryProvider;

  private final Provider<Toaster> toasterProvider;

  private final Provider<ShareUtils> shareUtilsProvider;

  public TemplateViewModel_Factory(Provider<PostsRepository> postsRepositoryProvider,
      Provider<UsersRepository> usersRepositoryProvider, Provider<Toaster> toasterProvider,
      Provider<ShareUtils> shareUtilsProvider) {
    this.postsRepositoryProvider = postsRepositoryProvider;
    this.usersRepositoryProvider = usersRepositoryProvider;
    this.toasterProvider = toasterProvider;
    this.shareUtilsProvider = shareUtilsProvider;
  }

  @Override
  public TemplateViewModel get() {
    // Each call builds a new TemplateViewModel. The providers are queried in the same order as the
    // constructor's parameters, starting with the posts repository.
    return newInstance(postsRepositoryProvider.get(), usersRepositoryProvider.get(), toasterProvider.get(), shareUtilsProvider.get());
  }

  public static TemplateViewModel_Factory create(
      javax.inject.Provider<PostsRepository> postsRepositoryProvider,
      javax.inject.Provider<UsersRepository> usersRepositoryProvider,
      javax.inject.Provider<Toaster> toasterProvider,
      javax.inject.Provider<ShareUtils> shareUtilsProvider) {
    // Adapts each javax.inject.Provider to the dagger Provider that the constructor needs, so
    // callers holding either kind can build this factory.
    return new TemplateViewModel_Factory(Providers.asDaggerProvider(postsRepositoryProvider), Providers.asDaggerProvider(usersRepositoryProvider), Providers.asDaggerProvider(toasterProvider), Providers.asDaggerProvider(shareUtilsProvider));
  }

  public static TemplateViewModel_Factory create(
      Provider<PostsRepository> postsRepositoryProvider,
      Provider<UsersRepository> usersRepositoryProvider, Provider<Toaster> toasterProvider,
      Provider<ShareUtils> shareUtilsProvider) {
    return new TemplateViewModel_Factory(postsRepositoryProvider, usersRepositoryProvider, toasterProvider, shareUtilsProvider);
  }

  /**
   * Static, so the view model can be constructed from values that are already in hand, without
   * going through the stored providers.
   */
  public static TemplateViewModel newInstance(PostsRepository postsRepository,
      UsersRepository usersRepository, Toaster toaster, ShareUtils shareUtils) {
    return new TemplateViewModel(postsRepository, usersRepository, toaster, shareUtils);
  }
}
