/*
 * Produces CommunityViewModel instances from seven dependencies: the posts, users, search and
 * activity repositories, the app database, a Toaster and ShareUtils. Callers build the factory
 * through either create overload, one for javax.inject providers and one for Dagger providers, and
 * then call get(). get() resolves every dependency and forwards them all to
 * ViewModelModule.communityViewModel through the static communityViewModel method. That static
 * method can also be called on its own with ready objects, which skips the providers entirely.
 */
package com.synelor.ducduc.di;

import com.synelor.ducduc.database.AppDatabase;
import com.synelor.ducduc.network.model.ShareUtils;
import com.synelor.ducduc.repository.ActivityRepository;
import com.synelor.ducduc.repository.PostsRepository;
import com.synelor.ducduc.repository.SearchRepository;
import com.synelor.ducduc.repository.UsersRepository;
import com.synelor.ducduc.ui.Toaster;
import com.synelor.ducduc.ui.screens.community.CommunityViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ViewModelModule_CommunityViewModelFactory implements Factory<CommunityViewModel> {
  // The seven provider fields are set once in the constructor and never reassigned; get() queries
  // each of them on every call.
  private final Provider<PostsRepository> postsRepositoryProvider;

  private final Provider<UsersRepository> usersRepositoryProvider;

  private final Provider<SearchRepository> searchRepositoryProvider;

  private final Provider<AppDatabase> databaseProvider;

  private final Provider<Toaster> toasterProvider;

  private final Provider<ShareUtils> shareUtilsProvider;

  private final Provider<ActivityRepository> activityRepositoryProvider;

  // Takes the providers in the same order as the module method's parameters. Nothing here checks
  // them for null, so a null provider fails only when get() first calls it.
  public ViewModelModule_CommunityViewModelFactory(Provider<PostsRepository> postsRepositoryProvider, Provider<UsersRepository> usersRepositoryProvider, Provider<SearchRepository> searchRepositoryProvider, Provider<AppDatabase> databaseProvider, Provider<Toaster> toasterProvider, Provider<ShareUtils> shareUtilsProvider, Provider<ActivityRepository> activityRepositoryProvider) {
    this.postsRepositoryProvider = postsRepositoryProvider;
    this.usersRepositoryProvider = usersRepositoryProvider;
    this.searchRepositoryProvider = searchRepositoryProvider;
    this.databaseProvider = databaseProvider;
    this.toasterProvider = toasterProvider;
    this.shareUtilsProvider = shareUtilsProvider;
    this.activityRepositoryProvider = activityRepositoryProvider;
  }

  @Override
  public CommunityViewModel get() {
    // Java evaluates arguments left to right, so the providers are asked in field order, posts
    // first and activity last. If one of them throws, the ones after it are never queried and no
    // view model is built. Nothing is cached, so each call yields the module's result for that
    // call.
    return communityViewModel(postsRepositoryProvider.get(), usersRepositoryProvider.get(), searchRepositoryProvider.get(), databaseProvider.get(), toasterProvider.get(), shareUtilsProvider.get(), activityRepositoryProvider.get());
  }

  // Wraps each of the seven javax providers with Providers.asDaggerProvider before passing them to
  // the constructor, in unchanged order.
  public static ViewModelModule_CommunityViewModelFactory create(javax.inject.Provider<PostsRepository> postsRepositoryProvider, javax.inject.Provider<UsersRepository> usersRepositoryProvider, javax.inject.Provider<SearchRepository> searchRepositoryProvider, javax.inject.Provider<AppDatabase> databaseProvider, javax.inject.Provider<Toaster> toasterProvider, javax.inject.Provider<ShareUtils> shareUtilsProvider, javax.inject.Provider<ActivityRepository> activityRepositoryProvider) {
    return new ViewModelModule_CommunityViewModelFactory(Providers.asDaggerProvider(postsRepositoryProvider), Providers.asDaggerProvider(usersRepositoryProvider), Providers.asDaggerProvider(searchRepositoryProvider), Providers.asDaggerProvider(databaseProvider), Providers.asDaggerProvider(toasterProvider), Providers.asDaggerProvider(shareUtilsProvider), Providers.asDaggerProvider(activityRepositoryProvider));
  }

  // Passes the Dagger providers straight to the constructor without wrapping.
  public static ViewModelModule_CommunityViewModelFactory create(Provider<PostsRepository> postsRepositoryProvider, Provider<UsersRepository> usersRepositoryProvider, Provider<SearchRepository> searchRepositoryProvider, Provider<AppDatabase> databaseProvider, Provider<Toaster> toasterProvider, Provider<ShareUtils> shareUtilsProvider, Provider<ActivityRepository> activityRepositoryProvider) {
    return new ViewModelModule_CommunityViewModelFactory(postsRepositoryProvider, usersRepositoryProvider, searchRepositoryProvider, databaseProvider, toasterProvider, shareUtilsProvider, activityRepositoryProvider);
  }

  // A null from ViewModelModule.communityViewModel is turned into an exception by
  // checkNotNullFromProvides, never returned to the caller.
  public static CommunityViewModel communityViewModel(PostsRepository postsRepository, UsersRepository usersRepository, SearchRepository searchRepository, AppDatabase database, Toaster toaster, ShareUtils shareUtils, ActivityRepository activityRepository) {
    return Preconditions.checkNotNullFromProvides(ViewModelModule.INSTANCE.communityViewModel(postsRepository, usersRepository, searchRepository, database, toaster, shareUtils, activityRepository));
  }
}
