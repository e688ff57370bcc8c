/*
 * Builds RecommendViewModel instances for Dagger from seven dependencies: the posts, users, search
 * and activity repositories, the app database, a Toaster and ShareUtils. The factory keeps one
 * provider per dependency. Each get() asks every provider for its value and passes the results to
 * newInstance, which calls the ViewModel constructor. The two create overloads differ only in the
 * provider type they accept. The javax.inject variant first wraps each argument with
 * Providers.asDaggerProvider. Apart from the stored providers, no state carries over between
 * calls.
 */
package com.synelor.ducduc.ui.screens.recommend;

import com.synelor.ducduc.database.AppDatabase;
import com.synelor.ducduc.network.model.ShareUtils;
import com.synelor.ducduc.repository.ActivityRepository;
import com.synelor.ducduc.repository.PostsRepository;
import com.synelor.ducduc.repository.SearchRepository;
import com.synelor.ducduc.repository.UsersRepository;
import com.synelor.ducduc.ui.Toaster;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class RecommendViewModel_Factory implements Factory<RecommendViewModel> {
  private final Provider<PostsRepository> postsRepositoryProvider;

  private final Provider<UsersRepository> userRepositoryProvider;

  private final Provider<SearchRepository> searchRepositoryProvider;

  private final Provider<AppDatabase> databaseProvider;

  private final Provider<Toaster> toasterProvider;

  private final Provider<ShareUtils> shareUtilsProvider;

  private final Provider<ActivityRepository> activityRepositoryProvider;

  /**
   * Only stores the seven providers and calls none of them, so building the factory never creates
   * a repository or the database.
   */
  public RecommendViewModel_Factory(Provider<PostsRepository> postsRepositoryProvider,
      Provider<UsersRepository> userRepositoryProvider,
      Provider<SearchRepository> searchRepositoryProvider, Provider<AppDatabase> databaseProvider,
      Provider<Toaster> toasterProvider, Provider<ShareUtils> shareUtilsProvider,
      Provider<ActivityRepository> activityRepositoryProvider) {
    this.postsRepositoryProvider = postsRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.searchRepositoryProvider = searchRepositoryProvider;
    this.databaseProvider = databaseProvider;
    this.toasterProvider = toasterProvider;
    this.shareUtilsProvider = shareUtilsProvider;
    this.activityRepositoryProvider = activityRepositoryProvider;
  }

  @Override
  public RecommendViewModel get() {
    // Every call resolves all seven providers afresh, left to right in constructor order, and
    // returns a new RecommendViewModel. Whether those dependencies are shared instances depends on
    // how each provider is bound.
    return newInstance(postsRepositoryProvider.get(), userRepositoryProvider.get(), searchRepositoryProvider.get(), databaseProvider.get(), toasterProvider.get(), shareUtilsProvider.get(), activityRepositoryProvider.get());
  }

  public static RecommendViewModel_Factory create(
      javax.inject.Provider<PostsRepository> postsRepositoryProvider,
      javax.inject.Provider<UsersRepository> userRepositoryProvider,
      javax.inject.Provider<SearchRepository> searchRepositoryProvider,
      javax.inject.Provider<AppDatabase> databaseProvider,
      javax.inject.Provider<Toaster> toasterProvider,
      javax.inject.Provider<ShareUtils> shareUtilsProvider,
      javax.inject.Provider<ActivityRepository> activityRepositoryProvider) {
    // Adapts each javax.inject.Provider to the Dagger provider type so the single constructor can
    // be used. The argument order must match that constructor.
    return new RecommendViewModel_Factory(Providers.asDaggerProvider(postsRepositoryProvider), Providers.asDaggerProvider(userRepositoryProvider), Providers.asDaggerProvider(searchRepositoryProvider), Providers.asDaggerProvider(databaseProvider), Providers.asDaggerProvider(toasterProvider), Providers.asDaggerProvider(shareUtilsProvider), Providers.asDaggerProvider(activityRepositoryProvider));
  }

  public static RecommendViewModel_Factory create(
      Provider<PostsRepository> postsRepositoryProvider,
      Provider<UsersRepository> userRepositoryProvider,
      Provider<SearchRepository> searchRepositoryProvider, Provider<AppDatabase> databaseProvider,
      Provider<Toaster> toasterProvider, Provider<ShareUtils> shareUtilsProvider,
      Provider<ActivityRepository> activityRepositoryProvider) {
    // The providers are already Dagger's own type, so they pass through without wrapping.
    return new RecommendViewModel_Factory(postsRepositoryProvider, userRepositoryProvider, searchRepositoryProvider, databaseProvider, toasterProvider, shareUtilsProvider, activityRepositoryProvider);
  }

  public static RecommendViewModel newInstance(PostsRepository postsRepository,
      UsersRepository userRepository, SearchRepository searchRepository, AppDatabase database,
      Toaster toaster, ShareUtils shareUtils, ActivityRepository activityRepository) {
    // Lets a caller that already holds the seven objects build the ViewModel directly, without
    // going through the providers.
    return new RecommendViewModel(postsRepository, userRepository, searchRepository, database, toaster, shareUtils, activityRepository);
  }
}
