/*
 * Builds LoginViewModel instances for dependency injection. Each get() call takes a value from the
 * stored UsersRepository provider and passes it to newInstance, so every call makes a new view
 * model.
 */
package com.synelor.ducduc.ui.screens.login;

import com.synelor.ducduc.repository.UsersRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<UsersRepository> usersApiProvider;

  public LoginViewModel_Factory(Provider<UsersRepository> usersApiProvider) {
    this.usersApiProvider = usersApiProvider;
  }

  @Override
  public LoginViewModel get() {
    return newInstance(usersApiProvider.get());
  }

  /**
   * The javax overload wraps its argument with Providers.asDaggerProvider, while the other
   * overload stores the given provider as is.
   */
  public static LoginViewModel_Factory create(
      javax.inject.Provider<UsersRepository> usersApiProvider) {
    return new LoginViewModel_Factory(Providers.asDaggerProvider(usersApiProvider));
  }

  public static LoginViewModel_Factory create(Provider<UsersRepository> usersApiProvider) {
    return new LoginViewModel_Factory(usersApiProvider);
  }

  public static LoginViewModel newInstance(UsersRepository usersApi) {
    return new LoginViewModel(usersApi);
  }
}
