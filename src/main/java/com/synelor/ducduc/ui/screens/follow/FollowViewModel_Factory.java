/*
 * Builds FollowViewModel instances for dependency injection. Each get() call takes a value from
 * the stored UsersRepository provider and passes it to newInstance, so every call makes a new view
 * model.
 */
package com.synelor.ducduc.ui.screens.follow;

import com.synelor.ducduc.repository.UsersRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class FollowViewModel_Factory implements Factory<FollowViewModel> {
  private final Provider<UsersRepository> usersApiProvider;

  public FollowViewModel_Factory(Provider<UsersRepository> usersApiProvider) {
    this.usersApiProvider = usersApiProvider;
  }

  @Override
  public FollowViewModel get() {
    return newInstance(usersApiProvider.get());
  }

  /**
   * The javax overload wraps its argument with Providers.asDaggerProvider, while the other
   * overload stores the given provider as is.
   */
  public static FollowViewModel_Factory create(
      javax.inject.Provider<UsersRepository> usersApiProvider) {
    return new FollowViewModel_Factory(Providers.asDaggerProvider(usersApiProvider));
  }

  public static FollowViewModel_Factory create(Provider<UsersRepository> usersApiProvider) {
    return new FollowViewModel_Factory(usersApiProvider);
  }

  public static FollowViewModel newInstance(UsersRepository usersApi) {
    return new FollowViewModel(usersApi);
  }
}
