/*
 * Produces ProfileViewModel instances from five dependencies: the posts, users and asset
 * repositories, a Toaster and ShareUtils. Either create overload builds the factory, and each
 * get() call resolves all five providers and forwards their values to
 * ViewModelModule.profileViewModel. The static profileViewModel method runs the same module call
 * and null check for callers that already hold the objects.
 */
package com.synelor.ducduc.di;

import com.synelor.ducduc.network.model.ShareUtils;
import com.synelor.ducduc.repository.AssetRepository;
import com.synelor.ducduc.repository.PostsRepository;
import com.synelor.ducduc.repository.UsersRepository;
import com.synelor.ducduc.ui.Toaster;
import com.synelor.ducduc.ui.screens.profile.ProfileViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ViewModelModule_ProfileViewModelFactory implements Factory<ProfileViewModel> {
  // These provider fields are assigned once in the constructor and read in full on every get()
  // call.
  private final Provider<PostsRepository> postsRepositoryProvider;

  private final Provider<UsersRepository> usersRepositoryProvider;

  private final Provider<AssetRepository> assetRepositoryProvider;

  private final Provider<Toaster> toasterProvider;

  private final Provider<ShareUtils> shareUtilsProvider;

  // Arguments arrive in the module method's parameter order. A null provider is accepted here and
  // fails only when get() dereferences it.
  public ViewModelModule_ProfileViewModelFactory(Provider<PostsRepository> postsRepositoryProvider, Provider<UsersRepository> usersRepositoryProvider, Provider<AssetRepository> assetRepositoryProvider, Provider<Toaster> toasterProvider, Provider<ShareUtils> shareUtilsProvider) {
    this.postsRepositoryProvider = postsRepositoryProvider;
    this.usersRepositoryProvider = usersRepositoryProvider;
    this.assetRepositoryProvider = assetRepositoryProvider;
    this.toasterProvider = toasterProvider;
    this.shareUtilsProvider = shareUtilsProvider;
  }

  @Override
  public ProfileViewModel get() {
    // Java evaluates these arguments left to right, so postsRepositoryProvider is asked first and
    // shareUtilsProvider last; if one throws, the later providers are not queried. Nothing is
    // stored, so each call builds through the module again.
    return profileViewModel(postsRepositoryProvider.get(), usersRepositoryProvider.get(), assetRepositoryProvider.get(), toasterProvider.get(), shareUtilsProvider.get());
  }

  // Converts each javax provider with Providers.asDaggerProvider and keeps the order unchanged.
  public static ViewModelModule_ProfileViewModelFactory create(javax.inject.Provider<PostsRepository> postsRepositoryProvider, javax.inject.Provider<UsersRepository> usersRepositoryProvider, javax.inject.Provider<AssetRepository> assetRepositoryProvider, javax.inject.Provider<Toaster> toasterProvider, javax.inject.Provider<ShareUtils> shareUtilsProvider) {
    return new ViewModelModule_ProfileViewModelFactory(Providers.asDaggerProvider(postsRepositoryProvider), Providers.asDaggerProvider(usersRepositoryProvider), Providers.asDaggerProvider(assetRepositoryProvider), Providers.asDaggerProvider(toasterProvider), Providers.asDaggerProvider(shareUtilsProvider));
  }

  // Passes the Dagger providers through without wrapping.
  public static ViewModelModule_ProfileViewModelFactory create(Provider<PostsRepository> postsRepositoryProvider, Provider<UsersRepository> usersRepositoryProvider, Provider<AssetRepository> assetRepositoryProvider, Provider<Toaster> toasterProvider, Provider<ShareUtils> shareUtilsProvider) {
    return new ViewModelModule_ProfileViewModelFactory(postsRepositoryProvider, usersRepositoryProvider, assetRepositoryProvider, toasterProvider, shareUtilsProvider);
  }

  // A null from ViewModelModule.profileViewModel becomes an exception through
  // checkNotNullFromProvides, never a returned null.
  public static ProfileViewModel profileViewModel(PostsRepository postsRepository, UsersRepository usersRepository, AssetRepository assetRepository, Toaster toaster, ShareUtils shareUtils) {
    return Preconditions.checkNotNullFromProvides(ViewModelModule.INSTANCE.profileViewModel(postsRepository, usersRepository, assetRepository, toaster, shareUtils));
  }
}
