/*
 * Builds TopicViewModel instances from three providers: posts repository, toaster and share
 * utilities. Each get() call pulls one value from every provider and passes them to newInstance,
 * which calls the constructor directly. The javax.inject create overload wraps each argument with
 * Providers.asDaggerProvider, and the other overload passes its arguments through unchanged.
 */
package com.synelor.ducduc.ui.screens.topic;

import com.synelor.ducduc.network.model.ShareUtils;
import com.synelor.ducduc.repository.PostsRepository;
import com.synelor.ducduc.ui.Toaster;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class TopicViewModel_Factory implements Factory<TopicViewModel> {
  private final Provider<PostsRepository> postsRepositoryProvider;

  private final Provider<Toaster> toasterProvider;

  private final Provider<ShareUtils> shareUtilsProvider;

  public TopicViewModel_Factory(Provider<PostsRepository> postsRepositoryProvider,
      Provider<Toaster> toasterProvider, Provider<ShareUtils> shareUtilsProvider) {
    this.postsRepositoryProvider = postsRepositoryProvider;
    this.toasterProvider = toasterProvider;
    this.shareUtilsProvider = shareUtilsProvider;
  }

  @Override
  public TopicViewModel get() {
    // Each call builds a new TopicViewModel. The argument order matches the constructor's
    // parameters.
    return newInstance(postsRepositoryProvider.get(), toasterProvider.get(), shareUtilsProvider.get());
  }

  public static TopicViewModel_Factory create(
      javax.inject.Provider<PostsRepository> postsRepositoryProvider,
      javax.inject.Provider<Toaster> toasterProvider,
      javax.inject.Provider<ShareUtils> shareUtilsProvider) {
    // Adapts each javax.inject.Provider to the dagger Provider that the constructor needs.
    return new TopicViewModel_Factory(Providers.asDaggerProvider(postsRepositoryProvider), Providers.asDaggerProvider(toasterProvider), Providers.asDaggerProvider(shareUtilsProvider));
  }

  public static TopicViewModel_Factory create(Provider<PostsRepository> postsRepositoryProvider,
      Provider<Toaster> toasterProvider, Provider<ShareUtils> shareUtilsProvider) {
    return new TopicViewModel_Factory(postsRepositoryProvider, toasterProvider, shareUtilsProvider);
  }

  /**
   * Static, so the view model can be constructed from values that are already in hand, without
   * going through the stored providers.
   */
  public static TopicViewModel newInstance(PostsRepository postsRepository, Toaster toaster,
      ShareUtils shareUtils) {
    return new TopicViewModel(postsRepository, toaster, shareUtils);
  }
}
