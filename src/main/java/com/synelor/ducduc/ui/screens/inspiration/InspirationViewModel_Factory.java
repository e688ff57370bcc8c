/*
 * Supplies InspirationViewModel objects for Dagger by taking an AlbumRepository and a Navigator
 * from two stored providers and handing them to the constructor through newInstance.
 */
package com.synelor.ducduc.ui.screens.inspiration;

import com.synelor.ducduc.network.Navigator;
import com.synelor.ducduc.repository.AlbumRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class InspirationViewModel_Factory implements Factory<InspirationViewModel> {
  private final Provider<AlbumRepository> albumRepoProvider;

  private final Provider<Navigator> navigatorProvider;

  public InspirationViewModel_Factory(Provider<AlbumRepository> albumRepoProvider,
      Provider<Navigator> navigatorProvider) {
    this.albumRepoProvider = albumRepoProvider;
    this.navigatorProvider = navigatorProvider;
  }

  /**
   * Both providers are queried on each call, album repository first, and a new view model is built
   * every time. The argument order follows the constructor's parameter order.
   */
  @Override
  public InspirationViewModel get() {
    return newInstance(albumRepoProvider.get(), navigatorProvider.get());
  }

  /**
   * Adapts each javax.inject provider with Providers.asDaggerProvider, then delegates to the same
   * constructor as the other overload.
   */
  public static InspirationViewModel_Factory create(
      javax.inject.Provider<AlbumRepository> albumRepoProvider,
      javax.inject.Provider<Navigator> navigatorProvider) {
    return new InspirationViewModel_Factory(Providers.asDaggerProvider(albumRepoProvider), Providers.asDaggerProvider(navigatorProvider));
  }

  public static InspirationViewModel_Factory create(Provider<AlbumRepository> albumRepoProvider,
      Provider<Navigator> navigatorProvider) {
    return new InspirationViewModel_Factory(albumRepoProvider, navigatorProvider);
  }

  public static InspirationViewModel newInstance(AlbumRepository albumRepo, Navigator navigator) {
    return new InspirationViewModel(albumRepo, navigator);
  }
}
