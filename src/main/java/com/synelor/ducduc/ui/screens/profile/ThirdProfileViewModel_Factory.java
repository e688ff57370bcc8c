/*
 * Builds a ThirdProfileViewModel from four dependencies: posts and users repositories, a Toaster
 * and ShareUtils. It takes no asset repository. Each dependency is kept as a Dagger Provider until
 * get runs. get pulls one value from each provider and passes them to newInstance, which
 * constructs a new view model on every call. The create overloads differ only in whether they take
 * Dagger providers or javax.inject ones.
 */
package com.synelor.ducduc.ui.screens.profile;

import com.synelor.ducduc.network.model.ShareUtils;
import com.synelor.ducduc.repository.PostsRepository;
import com.synelor.ducduc.repository.UsersRepository;
import com.synelor.ducduc.ui.Toaster;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class ThirdProfileViewModel_Factory implements Factory<ThirdProfileViewModel> {
  /**
   * Only providers are stored here, so constructing the factory does not force any repository to
   * be built.
   */
  private final Provider<PostsRepository> postsRepositoryProvider;

  private final Provider<UsersRepository> usersRepositoryProvider;

  private final Provider<Toaster> toasterProvider;

  private final Provider<ShareUtils> shareUtilsProvider;

  public ThirdProfileViewModel_Factory(Provider<PostsRepository> postsRepositoryProvider,
      Provider<UsersRepository> usersRepositoryProvider, Provider<Toaster> toasterProvider,
      Provider<ShareUtils> shareUtilsProvider) {
    this.postsRepositoryProvider = postsRepositoryProvider;
    this.usersRepositoryProvider = usersRepositoryProvider;
    this.toasterProvider = toasterProvider;
    this.shareUtilsProvider = shareUtilsProvider;
  }

  @Override
  public ThirdProfileViewModel get() {
    // The providers are resolved in constructor parameter order. If any provider throws, get stops
    // before the view model exists.
    return newInstance(postsRepositoryProvider.get(), usersRepositoryProvider.get(), toasterProvider.get(), shareUtilsProvider.get());
  }

  /**
   * This overload converts each javax.inject provider with Providers.asDaggerProvider before
   * storing it.
   */
  public static ThirdProfileViewModel_Factory create(
      javax.inject.Provider<PostsRepository> postsRepositoryProvider,
      javax.inject.Provider<UsersRepository> usersRepositoryProvider,
      javax.inject.Provider<Toaster> toasterProvider,
      javax.inject.Provider<ShareUtils> shareUtilsProvider) {
    return new ThirdProfileViewModel_Factory(Providers.asDaggerProvider(postsRepositoryProvider), Providers.asDaggerProvider(usersRepositoryProvider), Providers.asDaggerProvider(toasterProvider), Providers.asDaggerProvider(shareUtilsProvider));
  }

  public static ThirdProfileViewModel_Factory create(
      Provider<PostsRepository> postsRepositoryProvider,
      Provider<UsersRepository> usersRepositoryProvider, Provider<Toaster> toasterProvider,
      Provider<ShareUtils> shareUtilsProvider) {
    return new ThirdProfileViewModel_Factory(postsRepositoryProvider, usersRepositoryProvider, toasterProvider, shareUtilsProvider);
  }

  /**
   * newInstance lets callers that already hold instances build the view model directly. get also
   * delegates here.
   */
  public static ThirdProfileViewModel newInstance(PostsRepository postsRepository,
      UsersRepository usersRepository, Toaster toaster, ShareUtils shareUtils) {
    return new ThirdProfileViewModel(postsRepository, usersRepository, toaster, shareUtils);
  }
}
