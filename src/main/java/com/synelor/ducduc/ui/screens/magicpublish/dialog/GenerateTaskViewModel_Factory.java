/*
 * Builds GenerateTaskViewModel instances for Dagger by taking one value from each of four stored
 * providers and handing them to the view model's constructor. The providers are fixed once in the
 * constructor, and each get call asks all four again, so sharing depends on how each provider is
 * scoped. The two create overloads differ only in the provider type they accept, and newInstance
 * is the single place that calls the view model constructor.
 */
package com.synelor.ducduc.ui.screens.magicpublish.dialog;

import com.synelor.ducduc.network.Navigator;
import com.synelor.ducduc.repository.ActivityRepository;
import com.synelor.ducduc.repository.PostsRepository;
import com.synelor.ducduc.ui.Toaster;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class GenerateTaskViewModel_Factory implements Factory<GenerateTaskViewModel> {
  private final Provider<PostsRepository> postsRepositoryProvider;

  private final Provider<ActivityRepository> activityRepositoryProvider;

  private final Provider<Toaster> toasterProvider;

  private final Provider<Navigator> navigatorProvider;

  public GenerateTaskViewModel_Factory(Provider<PostsRepository> postsRepositoryProvider,
      Provider<ActivityRepository> activityRepositoryProvider, Provider<Toaster> toasterProvider,
      Provider<Navigator> navigatorProvider) {
    this.postsRepositoryProvider = postsRepositoryProvider;
    this.activityRepositoryProvider = activityRepositoryProvider;
    this.toasterProvider = toasterProvider;
    this.navigatorProvider = navigatorProvider;
  }

  @Override
  public GenerateTaskViewModel get() {
    // Order is posts repository, activity repository, toaster, navigator, matching the
    // constructor; every call yields a new view model.
    return newInstance(postsRepositoryProvider.get(), activityRepositoryProvider.get(), toasterProvider.get(), navigatorProvider.get());
  }

  public static GenerateTaskViewModel_Factory create(
      javax.inject.Provider<PostsRepository> postsRepositoryProvider,
      javax.inject.Provider<ActivityRepository> activityRepositoryProvider,
      javax.inject.Provider<Toaster> toasterProvider,
      javax.inject.Provider<Navigator> navigatorProvider) {
    // javax.inject providers are adapted through Providers.asDaggerProvider so the factory always
    // holds Dagger Provider fields.
    return new GenerateTaskViewModel_Factory(Providers.asDaggerProvider(postsRepositoryProvider), Providers.asDaggerProvider(activityRepositoryProvider), Providers.asDaggerProvider(toasterProvider), Providers.asDaggerProvider(navigatorProvider));
  }

  public static GenerateTaskViewModel_Factory create(
      Provider<PostsRepository> postsRepositoryProvider,
      Provider<ActivityRepository> activityRepositoryProvider, Provider<Toaster> toasterProvider,
      Provider<Navigator> navigatorProvider) {
    return new GenerateTaskViewModel_Factory(postsRepositoryProvider, activityRepositoryProvider, toasterProvider, navigatorProvider);
  }

  public static GenerateTaskViewModel newInstance(PostsRepository postsRepository,
      ActivityRepository activityRepository, Toaster toaster, Navigator navigator) {
    // If the view model's constructor changes, this argument order and the get call above must
    // change with it.
    return new GenerateTaskViewModel(postsRepository, activityRepository, toaster, navigator);
  }
}
