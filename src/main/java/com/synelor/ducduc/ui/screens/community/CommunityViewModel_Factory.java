/*
 * Builds CommunityViewModel instances for Dagger from seven providers: posts, users and search
 * repositories, the app database, a toaster, share utilities and an activity repository. Each get
 * call pulls one value from every provider and passes them to newInstance, which runs the
 * constructor. The create overloads build the factory from either Dagger or javax.inject
 * providers, so a caller can use whichever type it holds.
 */
package com.synelor.ducduc.ui.screens.community;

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

public final class CommunityViewModel_Factory implements Factory<CommunityViewModel> {
  private final Provider<PostsRepository> postsRepositoryProvider;

  private final Provider<UsersRepository> userRepositoryProvider;

  private final Provider<SearchRepository> searchRepositoryProvider;

  private final Provider<AppDatabase> databaseProvider;

  private final Provider<Toaster> toasterProvider;

  private final Provider<ShareUtils> shareUtilsProvider;

  private final Provider<ActivityRepository> activityRepositoryProvider;

  /**
   * The parameter order matches the order in which get passes values to newInstance and then to
   * the constructor. All seven types differ, so a mismatched order fails to compile instead of
   * silently swapping dependencies.
   */
  public CommunityViewModel_Factory(Provider<PostsRepository> postsRepositoryProvider,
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
  public CommunityViewModel get() {
    // The providers are asked in constructor order on every call, and a new CommunityViewModel is
    // returned each time. Whether the seven dependencies are shared between view models depends on
    // the scoping behind each provider.
    return newInstance(postsRepositoryProvider.get(), userRepositoryProvider.get(), searchRepositoryProvider.get(), databaseProvider.get(), toasterProvider.get(), shareUtilsProvider.get(), activityRepositoryProvider.get());
  }

  public static CommunityViewModel_Factory create(
      javax.inject.Provider<PostsRepository> postsRepositoryProvider,
      javax.inject.Provider<UsersRepository> userRepositoryProvider,
      javax.inject.Provider<SearchRepository> searchRepositoryProvider,
      javax.inject.Provider<AppDatabase> databaseProvider,
      javax.inject.Provider<Toaster> toasterProvider,
      javax.inject.Provider<ShareUtils> shareUtilsProvider,
      javax.inject.Provider<ActivityRepository> activityRepositoryProvider) {
    // Each javax.inject provider is adapted with Providers.asDaggerProvider before it is stored,
    // so every field keeps the single Dagger Provider type.
    return new CommunityViewModel_Factory(Providers.asDaggerProvider(postsRepositoryProvider), Providers.asDaggerProvider(userRepositoryProvider), Providers.asDaggerProvider(searchRepositoryProvider), Providers.asDaggerProvider(databaseProvider), Providers.asDaggerProvider(toasterProvider), Providers.asDaggerProvider(shareUtilsProvider), Providers.asDaggerProvider(activityRepositoryProvider));
  }

  public static CommunityViewModel_Factory create(Provider<PostsRepository> postsRepositoryProvider,
      Provider<UsersRepository> userRepositoryProvider,
      Provider<SearchRepository> searchRepositoryProvider, Provider<AppDatabase> databaseProvider,
      Provider<Toaster> toasterProvider, Provider<ShareUtils> shareUtilsProvider,
      Provider<ActivityRepository> activityRepositoryProvider) {
    return new CommunityViewModel_Factory(postsRepositoryProvider, userRepositoryProvider, searchRepositoryProvider, databaseProvider, toasterProvider, shareUtilsProvider, activityRepositoryProvider);
  }

  /**
   * get goes through this method, so this is the single place that calls the CommunityViewModel
   * constructor.
   */
  public static CommunityViewModel newInstance(PostsRepository postsRepository,
      UsersRepository userRepository, SearchRepository searchRepository, AppDatabase database,
      Toaster toaster, ShareUtils shareUtils, ActivityRepository activityRepository) {
    return new CommunityViewModel(postsRepository, userRepository, searchRepository, database, toaster, shareUtils, activityRepository);
  }
}
