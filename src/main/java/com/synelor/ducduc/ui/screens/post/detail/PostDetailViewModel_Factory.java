/*
 * Builds PostDetailViewModel objects for the Dagger graph from six providers: posts and users
 * repositories, toaster, share utils, a SavedStateHandle and a MutationViewModel. Each get() call
 * resolves all six and passes them to newInstance, which holds the only constructor call. The
 * javax.inject overload of create wraps its arguments with Providers.asDaggerProvider. The
 * Dagger-provider overload passes its arguments through unchanged, so both overloads lead to the
 * same stored field types.
 */
package com.synelor.ducduc.ui.screens.post.detail;

import androidx.lifecycle.SavedStateHandle;

import com.synelor.ducduc.network.model.ShareUtils;
import com.synelor.ducduc.repository.PostsRepository;
import com.synelor.ducduc.repository.UsersRepository;
import com.synelor.ducduc.ui.MutationViewModel;
import com.synelor.ducduc.ui.Toaster;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class PostDetailViewModel_Factory implements Factory<PostDetailViewModel> {
  private final Provider<PostsRepository> postsRepositoryProvider;

  private final Provider<UsersRepository> usersRepositoryProvider;

  private final Provider<Toaster> toasterProvider;

  private final Provider<ShareUtils> shareUtilsProvider;

  /**
   * Read on each get(), so every view model built receives whatever SavedStateHandle the enclosing
   * graph supplies at that moment.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  /**
   * Another view model is injected as a plain dependency here. Its lifetime and sharing follow its
   * own binding in the graph, not this factory.
   */
  private final Provider<MutationViewModel> mutationViewModelProvider;

  public PostDetailViewModel_Factory(Provider<PostsRepository> postsRepositoryProvider,
      Provider<UsersRepository> usersRepositoryProvider, Provider<Toaster> toasterProvider,
      Provider<ShareUtils> shareUtilsProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<MutationViewModel> mutationViewModelProvider) {
    this.postsRepositoryProvider = postsRepositoryProvider;
    this.usersRepositoryProvider = usersRepositoryProvider;
    this.toasterProvider = toasterProvider;
    this.shareUtilsProvider = shareUtilsProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.mutationViewModelProvider = mutationViewModelProvider;
  }

  @Override
  public PostDetailViewModel get() {
    // Each call builds a new PostDetailViewModel. Provider reads follow constructor order, ending
    // with the saved state handle and the mutation view model.
    return newInstance(postsRepositoryProvider.get(), usersRepositoryProvider.get(), toasterProvider.get(), shareUtilsProvider.get(), savedStateHandleProvider.get(), mutationViewModelProvider.get());
  }

  /**
   * Converts each javax.inject provider to a Dagger provider, so the constructor needs only one
   * signature.
   */
  public static PostDetailViewModel_Factory create(
      javax.inject.Provider<PostsRepository> postsRepositoryProvider,
      javax.inject.Provider<UsersRepository> usersRepositoryProvider,
      javax.inject.Provider<Toaster> toasterProvider,
      javax.inject.Provider<ShareUtils> shareUtilsProvider,
      javax.inject.Provider<SavedStateHandle> savedStateHandleProvider,
      javax.inject.Provider<MutationViewModel> mutationViewModelProvider) {
    return new PostDetailViewModel_Factory(Providers.asDaggerProvider(postsRepositoryProvider), Providers.asDaggerProvider(usersRepositoryProvider), Providers.asDaggerProvider(toasterProvider), Providers.asDaggerProvider(shareUtilsProvider), Providers.asDaggerProvider(savedStateHandleProvider), Providers.asDaggerProvider(mutationViewModelProvider));
  }

  public static PostDetailViewModel_Factory create(
      Provider<PostsRepository> postsRepositoryProvider,
      Provider<UsersRepository> usersRepositoryProvider, Provider<Toaster> toasterProvider,
      Provider<ShareUtils> shareUtilsProvider, Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<MutationViewModel> mutationViewModelProvider) {
    return new PostDetailViewModel_Factory(postsRepositoryProvider, usersRepositoryProvider, toasterProvider, shareUtilsProvider, savedStateHandleProvider, mutationViewModelProvider);
  }

  /**
   * Static, so the constructor can be reached with ready-made dependencies; the argument order
   * must mirror PostDetailViewModel's parameters.
   */
  public static PostDetailViewModel newInstance(PostsRepository postsRepository,
      UsersRepository usersRepository, Toaster toaster, ShareUtils shareUtils,
      SavedStateHandle savedStateHandle, MutationViewModel mutationViewModel) {
    return new PostDetailViewModel(postsRepository, usersRepository, toaster, shareUtils, savedStateHandle, mutationViewModel);
  }
}
