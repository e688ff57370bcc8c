/*
 * Builds SearchViewModel instances for Dagger from five dependencies: the posts, users and search
 * repositories, the app database and a SharedViewModel. The factory keeps one provider per
 * dependency. get() resolves each provider and hands the values to newInstance, which calls the
 * constructor. The javax.inject create overload wraps every provider with
 * Providers.asDaggerProvider, while the other passes Dagger providers through unchanged.
 */
package com.synelor.ducduc.ui.screens.search;

import com.synelor.ducduc.database.AppDatabase;
import com.synelor.ducduc.repository.PostsRepository;
import com.synelor.ducduc.repository.SearchRepository;
import com.synelor.ducduc.repository.UsersRepository;
import com.synelor.ducduc.ui.SharedViewModel;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class SearchViewModel_Factory implements Factory<SearchViewModel> {
  private final Provider<PostsRepository> postsRepositoryProvider;

  private final Provider<UsersRepository> usersRepositoryProvider;

  private final Provider<SearchRepository> searchRepositoryProvider;

  private final Provider<AppDatabase> databaseProvider;

  /**
   * SharedViewModel comes from a provider just like the repositories, so this ViewModel receives
   * whatever instance that binding supplies.
   */
  private final Provider<SharedViewModel> sharedViewModelProvider;

  /**
   * Stores the providers only; nothing is resolved until get() runs.
   */
  public SearchViewModel_Factory(Provider<PostsRepository> postsRepositoryProvider,
      Provider<UsersRepository> usersRepositoryProvider,
      Provider<SearchRepository> searchRepositoryProvider, Provider<AppDatabase> databaseProvider,
      Provider<SharedViewModel> sharedViewModelProvider) {
    this.postsRepositoryProvider = postsRepositoryProvider;
    this.usersRepositoryProvider = usersRepositoryProvider;
    this.searchRepositoryProvider = searchRepositoryProvider;
    this.databaseProvider = databaseProvider;
    this.sharedViewModelProvider = sharedViewModelProvider;
  }

  @Override
  public SearchViewModel get() {
    // Resolves all five providers on every call, in constructor order, and returns a fresh
    // SearchViewModel.
    return newInstance(postsRepositoryProvider.get(), usersRepositoryProvider.get(), searchRepositoryProvider.get(), databaseProvider.get(), sharedViewModelProvider.get());
  }

  public static SearchViewModel_Factory create(
      javax.inject.Provider<PostsRepository> postsRepositoryProvider,
      javax.inject.Provider<UsersRepository> usersRepositoryProvider,
      javax.inject.Provider<SearchRepository> searchRepositoryProvider,
      javax.inject.Provider<AppDatabase> databaseProvider,
      javax.inject.Provider<SharedViewModel> sharedViewModelProvider) {
    // Wraps each javax.inject.Provider so it fits the Dagger-provider constructor. The argument
    // order must stay aligned with the fields.
    return new SearchViewModel_Factory(Providers.asDaggerProvider(postsRepositoryProvider), Providers.asDaggerProvider(usersRepositoryProvider), Providers.asDaggerProvider(searchRepositoryProvider), Providers.asDaggerProvider(databaseProvider), Providers.asDaggerProvider(sharedViewModelProvider));
  }

  public static SearchViewModel_Factory create(Provider<PostsRepository> postsRepositoryProvider,
      Provider<UsersRepository> usersRepositoryProvider,
      Provider<SearchRepository> searchRepositoryProvider, Provider<AppDatabase> databaseProvider,
      Provider<SharedViewModel> sharedViewModelProvider) {
    // No wrapping is needed here.
    return new SearchViewModel_Factory(postsRepositoryProvider, usersRepositoryProvider, searchRepositoryProvider, databaseProvider, sharedViewModelProvider);
  }

  public static SearchViewModel newInstance(PostsRepository postsRepository,
      UsersRepository usersRepository, SearchRepository searchRepository, AppDatabase database,
      SharedViewModel sharedViewModel) {
    // Direct construction path for callers that already hold the resolved dependencies.
    return new SearchViewModel(postsRepository, usersRepository, searchRepository, database, sharedViewModel);
  }
}
