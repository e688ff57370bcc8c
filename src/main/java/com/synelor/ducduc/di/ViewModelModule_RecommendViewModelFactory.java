/*
 * Dagger factory that assembles a RecommendViewModel from seven dependencies: posts, users, search
 * and activity repositories, the AppDatabase, a Toaster and a ShareUtils. The constructor only
 * stores providers, so nothing is built until get() runs. Each get() then asks every provider for
 * a value and passes the results to the static recommendViewModel, which calls
 * ViewModelModule.INSTANCE and turns a null result into an exception. Callers may pass either
 * javax.inject or Dagger providers through the matching create overload.
 */
package com.synelor.ducduc.di;

import com.synelor.ducduc.database.AppDatabase;
import com.synelor.ducduc.network.model.ShareUtils;
import com.synelor.ducduc.repository.ActivityRepository;
import com.synelor.ducduc.repository.PostsRepository;
import com.synelor.ducduc.repository.SearchRepository;
import com.synelor.ducduc.repository.UsersRepository;
import com.synelor.ducduc.ui.Toaster;
import com.synelor.ducduc.ui.screens.recommend.RecommendViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ViewModelModule_RecommendViewModelFactory implements Factory<RecommendViewModel> {
  private final Provider<PostsRepository> postsRepositoryProvider;

  private final Provider<UsersRepository> usersRepositoryProvider;

  private final Provider<SearchRepository> searchRepositoryProvider;

  // Supplies the AppDatabase passed directly to the module method as its fourth argument, next to
  // the repositories.
  private final Provider<AppDatabase> databaseProvider;

  private final Provider<Toaster> toasterProvider;

  private final Provider<ShareUtils> shareUtilsProvider;

  private final Provider<ActivityRepository> activityRepositoryProvider;

  // Stores the providers without calling them, so building the factory does not create any of the
  // seven dependencies.
  public ViewModelModule_RecommendViewModelFactory(Provider<PostsRepository> postsRepositoryProvider,
      Provider<UsersRepository> usersRepositoryProvider,
      Provider<SearchRepository> searchRepositoryProvider, Provider<AppDatabase> databaseProvider,
      Provider<Toaster> toasterProvider, Provider<ShareUtils> shareUtilsProvider,
      Provider<ActivityRepository> activityRepositoryProvider) {
    this.postsRepositoryProvider = postsRepositoryProvider;
    this.usersRepositoryProvider = usersRepositoryProvider;
    this.searchRepositoryProvider = searchRepositoryProvider;
    this.databaseProvider = databaseProvider;
    this.toasterProvider = toasterProvider;
    this.shareUtilsProvider = shareUtilsProvider;
    this.activityRepositoryProvider = activityRepositoryProvider;
  }

  @Override
  public RecommendViewModel get() {
    // The seven values are fetched in the order of recommendViewModel's parameters; all seven
    // types differ, so a misordered argument is a compile error rather than a silent swap.
    return recommendViewModel(postsRepositoryProvider.get(), usersRepositoryProvider.get(), searchRepositoryProvider.get(), databaseProvider.get(), toasterProvider.get(), shareUtilsProvider.get(), activityRepositoryProvider.get());
  }

  public static ViewModelModule_RecommendViewModelFactory create(
      javax.inject.Provider<PostsRepository> postsRepositoryProvider,
      javax.inject.Provider<UsersRepository> usersRepositoryProvider,
      javax.inject.Provider<SearchRepository> searchRepositoryProvider,
      javax.inject.Provider<AppDatabase> databaseProvider,
      javax.inject.Provider<Toaster> toasterProvider,
      javax.inject.Provider<ShareUtils> shareUtilsProvider,
      javax.inject.Provider<ActivityRepository> activityRepositoryProvider) {
    // Every javax.inject provider is adapted with Providers.asDaggerProvider before reaching the
    // constructor; the other overload skips this step because its arguments already have the
    // Dagger type.
    return new ViewModelModule_RecommendViewModelFactory(Providers.asDaggerProvider(postsRepositoryProvider), Providers.asDaggerProvider(usersRepositoryProvider), Providers.asDaggerProvider(searchRepositoryProvider), Providers.asDaggerProvider(databaseProvider), Providers.asDaggerProvider(toasterProvider), Providers.asDaggerProvider(shareUtilsProvider), Providers.asDaggerProvider(activityRepositoryProvider));
  }

  public static ViewModelModule_RecommendViewModelFactory create(
      Provider<PostsRepository> postsRepositoryProvider,
      Provider<UsersRepository> usersRepositoryProvider,
      Provider<SearchRepository> searchRepositoryProvider, Provider<AppDatabase> databaseProvider,
      Provider<Toaster> toasterProvider, Provider<ShareUtils> shareUtilsProvider,
      Provider<ActivityRepository> activityRepositoryProvider) {
    return new ViewModelModule_RecommendViewModelFactory(postsRepositoryProvider, usersRepositoryProvider, searchRepositoryProvider, databaseProvider, toasterProvider, shareUtilsProvider, activityRepositoryProvider);
  }

  public static RecommendViewModel recommendViewModel(PostsRepository postsRepository,
      UsersRepository usersRepository, SearchRepository searchRepository, AppDatabase database,
      Toaster toaster, ShareUtils shareUtils, ActivityRepository activityRepository) {
    // checkNotNullFromProvides passes a non-null view model through unchanged and throws a
    // NullPointerException when the module method returns null, so get() never yields null.
    return Preconditions.checkNotNullFromProvides(ViewModelModule.INSTANCE.recommendViewModel(postsRepository, usersRepository, searchRepository, database, toaster, shareUtils, activityRepository));
  }
}
