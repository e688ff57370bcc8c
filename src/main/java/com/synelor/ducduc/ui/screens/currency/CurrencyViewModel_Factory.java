/*
 * Builds CurrencyViewModel instances for dependency injection. Each get() call asks the stored
 * provider for a UsersRepository and passes it to newInstance, so every call makes a new view
 * model. The two create overloads accept either provider type.
 */
package com.synelor.ducduc.ui.screens.currency;

import com.synelor.ducduc.repository.UsersRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class CurrencyViewModel_Factory implements Factory<CurrencyViewModel> {
  private final Provider<UsersRepository> usersRepositoryProvider;

  public CurrencyViewModel_Factory(Provider<UsersRepository> usersRepositoryProvider) {
    this.usersRepositoryProvider = usersRepositoryProvider;
  }

  @Override
  public CurrencyViewModel get() {
    // The repository is fetched on each call, not at construction, so the provider's own scoping
    // decides whether view models share one.
    return newInstance(usersRepositoryProvider.get());
  }

  public static CurrencyViewModel_Factory create(
      javax.inject.Provider<UsersRepository> usersRepositoryProvider) {
    return new CurrencyViewModel_Factory(Providers.asDaggerProvider(usersRepositoryProvider));
  }

  public static CurrencyViewModel_Factory create(
      Provider<UsersRepository> usersRepositoryProvider) {
    return new CurrencyViewModel_Factory(usersRepositoryProvider);
  }

  public static CurrencyViewModel newInstance(UsersRepository usersRepository) {
    return new CurrencyViewModel(usersRepository);
  }
}
