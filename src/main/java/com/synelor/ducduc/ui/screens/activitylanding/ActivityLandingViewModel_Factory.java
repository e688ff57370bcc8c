/*
 * Builds ActivityLandingViewModel instances for Dagger from two providers, one for a
 * PostsRepository and one for a Toaster. Each get call pulls both values and passes them to
 * newInstance, which runs the plain constructor. The two create overloads build the factory from
 * either Dagger or javax.inject providers.
 */
package com.synelor.ducduc.ui.screens.activitylanding;

import com.synelor.ducduc.repository.PostsRepository;
import com.synelor.ducduc.ui.Toaster;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class ActivityLandingViewModel_Factory implements Factory<ActivityLandingViewModel> {
  private final Provider<PostsRepository> postsRepositoryProvider;

  private final Provider<Toaster> toasterProvider;

  public ActivityLandingViewModel_Factory(Provider<PostsRepository> postsRepositoryProvider,
      Provider<Toaster> toasterProvider) {
    this.postsRepositoryProvider = postsRepositoryProvider;
    this.toasterProvider = toasterProvider;
  }

  @Override
  public ActivityLandingViewModel get() {
    // Both providers are asked again on every call, and a new view model is returned each time.
    // Whether the repository and toaster are shared between view models depends on how their
    // providers are scoped.
    return newInstance(postsRepositoryProvider.get(), toasterProvider.get());
  }

  public static ActivityLandingViewModel_Factory create(
      javax.inject.Provider<PostsRepository> postsRepositoryProvider,
      javax.inject.Provider<Toaster> toasterProvider) {
    // Each javax.inject provider is adapted with Providers.asDaggerProvider before it is stored.
    return new ActivityLandingViewModel_Factory(Providers.asDaggerProvider(postsRepositoryProvider), Providers.asDaggerProvider(toasterProvider));
  }

  public static ActivityLandingViewModel_Factory create(
      Provider<PostsRepository> postsRepositoryProvider, Provider<Toaster> toasterProvider) {
    return new ActivityLandingViewModel_Factory(postsRepositoryProvider, toasterProvider);
  }

  /**
   * get goes through this method, so this is the single place that calls the
   * ActivityLandingViewModel constructor.
   */
  public static ActivityLandingViewModel newInstance(PostsRepository postsRepository,
      Toaster toaster) {
    return new ActivityLandingViewModel(postsRepository, toaster);
  }
}
