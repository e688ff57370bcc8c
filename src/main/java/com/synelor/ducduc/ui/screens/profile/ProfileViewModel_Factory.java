/*
 * Builds a ProfileViewModel from five dependencies: posts, users and asset repositories, a Toaster
 * and ShareUtils. Each dependency is held as a Dagger Provider and is only resolved when get runs.
 * The two create overloads produce the factory, wrapping javax.inject providers first when needed.
 * get then pulls one value from every provider and hands them to newInstance, which calls the
 * ProfileViewModel constructor, so every get call yields a new view model.
 */
package com.synelor.ducduc.ui.screens.profile;

import com.synelor.ducduc.network.model.ShareUtils;
import com.synelor.ducduc.repository.AssetRepository;
import com.synelor.ducduc.repository.PostsRepository;
import com.synelor.ducduc.repository.UsersRepository;
import com.synelor.ducduc.ui.Toaster;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class ProfileViewModel_Factory implements Factory<ProfileViewModel> {
  /**
   * The fields keep providers rather than instances, so building this factory does not build any
   * repository.
   */
  private final Provider<PostsRepository> postsRepositoryProvider;

  private final Provider<UsersRepository> usersRepositoryProvider;

  private final Provider<AssetRepository> assetRepositoryProvider;

  private final Provider<Toaster> toasterProvider;

  private final Provider<ShareUtils> shareUtilsProvider;

  public ProfileViewModel_Factory(Provider<PostsRepository> postsRepositoryProvider,
      Provider<UsersRepository> usersRepositoryProvider,
      Provider<AssetRepository> assetRepositoryProvider, Provider<Toaster> toasterProvider,
      Provider<ShareUtils> shareUtilsProvider) {
    this.postsRepositoryProvider = postsRepositoryProvider;
    this.usersRepositoryProvider = usersRepositoryProvider;
    this.assetRepositoryProvider = assetRepositoryProvider;
    this.toasterProvider = toasterProvider;
    this.shareUtilsProvider = shareUtilsProvider;
  }

  @Override
  public ProfileViewModel get() {
    // The providers are asked in the same order as the constructor parameters. If one of them
    // throws, no view model is created and the later providers are never called.
    return newInstance(postsRepositoryProvider.get(), usersRepositoryProvider.get(), assetRepositoryProvider.get(), toasterProvider.get(), shareUtilsProvider.get());
  }

  /**
   * This overload accepts standard javax.inject providers and adapts each through
   * Providers.asDaggerProvider. The overload below takes Dagger providers and stores them
   * unchanged.
   */
  public static ProfileViewModel_Factory create(
      javax.inject.Provider<PostsRepository> postsRepositoryProvider,
      javax.inject.Provider<UsersRepository> usersRepositoryProvider,
      javax.inject.Provider<AssetRepository> assetRepositoryProvider,
      javax.inject.Provider<Toaster> toasterProvider,
      javax.inject.Provider<ShareUtils> shareUtilsProvider) {
    return new ProfileViewModel_Factory(Providers.asDaggerProvider(postsRepositoryProvider), Providers.asDaggerProvider(usersRepositoryProvider), Providers.asDaggerProvider(assetRepositoryProvider), Providers.asDaggerProvider(toasterProvider), Providers.asDaggerProvider(shareUtilsProvider));
  }

  public static ProfileViewModel_Factory create(Provider<PostsRepository> postsRepositoryProvider,
      Provider<UsersRepository> usersRepositoryProvider,
      Provider<AssetRepository> assetRepositoryProvider, Provider<Toaster> toasterProvider,
      Provider<ShareUtils> shareUtilsProvider) {
    return new ProfileViewModel_Factory(postsRepositoryProvider, usersRepositoryProvider, assetRepositoryProvider, toasterProvider, shareUtilsProvider);
  }

  /**
   * newInstance takes instances that are already built and bypasses the providers. get delegates
   * here, so any change to the constructor call only needs making in this one place.
   */
  public static ProfileViewModel newInstance(PostsRepository postsRepository,
      UsersRepository usersRepository, AssetRepository assetRepository, Toaster toaster,
      ShareUtils shareUtils) {
    return new ProfileViewModel(postsRepository, usersRepository, assetRepository, toaster, shareUtils);
  }
}
