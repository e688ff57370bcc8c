/*
 * Builds BlackAccountListViewModel for Dagger from a single UsersRepository provider. get()
 * resolves the provider and passes the repository to newInstance, which calls the constructor.
 */
package com.synelor.ducduc.ui.screens.settings;

import com.synelor.ducduc.repository.UsersRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class BlackAccountListViewModel_Factory implements Factory<BlackAccountListViewModel> {
  private final Provider<UsersRepository> usersRepoProvider;

  public BlackAccountListViewModel_Factory(Provider<UsersRepository> usersRepoProvider) {
    this.usersRepoProvider = usersRepoProvider;
  }

  @Override
  public BlackAccountListViewModel get() {
    // Each call creates a new ViewModel. The repository is whatever the provider is bound to
    // return.
    return newInstance(usersRepoProvider.get());
  }

  public static BlackAccountListViewModel_Factory create(
      javax.inject.Provider<UsersRepository> usersRepoProvider) {
    // A javax.inject provider is adapted with Providers.asDaggerProvider first.
    return new BlackAccountListViewModel_Factory(Providers.asDaggerProvider(usersRepoProvider));
  }

  public static BlackAccountListViewModel_Factory create(
      Provider<UsersRepository> usersRepoProvider) {
    return new BlackAccountListViewModel_Factory(usersRepoProvider);
  }

  public static BlackAccountListViewModel newInstance(UsersRepository usersRepo) {
    return new BlackAccountListViewModel(usersRepo);
  }
}
