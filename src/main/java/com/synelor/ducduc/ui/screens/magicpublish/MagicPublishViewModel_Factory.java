/*
 * Builds MagicPublishViewModel instances for Dagger by taking one value from each of four stored
 * providers and passing them to the view model's constructor. The providers are fixed at
 * construction, and each get call asks every provider again, so whether dependencies are shared or
 * fresh depends on how those providers are scoped. Both create overloads end in the same
 * constructor, and newInstance is the only place the view model's constructor is called.
 */
package com.synelor.ducduc.ui.screens.magicpublish;

import com.synelor.ducduc.network.Navigator;
import com.synelor.ducduc.repository.PostsRepository;
import com.synelor.ducduc.repository.TemplatesStore;
import com.synelor.ducduc.ui.Toaster;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class MagicPublishViewModel_Factory implements Factory<MagicPublishViewModel> {
  private final Provider<PostsRepository> postsRepositoryProvider;

  private final Provider<Toaster> toasterProvider;

  private final Provider<Navigator> navigatorProvider;

  private final Provider<TemplatesStore> templatesStoreProvider;

  public MagicPublishViewModel_Factory(Provider<PostsRepository> postsRepositoryProvider,
      Provider<Toaster> toasterProvider, Provider<Navigator> navigatorProvider,
      Provider<TemplatesStore> templatesStoreProvider) {
    this.postsRepositoryProvider = postsRepositoryProvider;
    this.toasterProvider = toasterProvider;
    this.navigatorProvider = navigatorProvider;
    this.templatesStoreProvider = templatesStoreProvider;
  }

  @Override
  public MagicPublishViewModel get() {
    // Providers are read in constructor argument order (posts repository, toaster, navigator,
    // templates store), and a new view model is returned on each call.
    return newInstance(postsRepositoryProvider.get(), toasterProvider.get(), navigatorProvider.get(), templatesStoreProvider.get());
  }

  public static MagicPublishViewModel_Factory create(
      javax.inject.Provider<PostsRepository> postsRepositoryProvider,
      javax.inject.Provider<Toaster> toasterProvider,
      javax.inject.Provider<Navigator> navigatorProvider,
      javax.inject.Provider<TemplatesStore> templatesStoreProvider) {
    // Each javax.inject provider is adapted with Providers.asDaggerProvider so this overload
    // stores the same Provider type as the other one.
    return new MagicPublishViewModel_Factory(Providers.asDaggerProvider(postsRepositoryProvider), Providers.asDaggerProvider(toasterProvider), Providers.asDaggerProvider(navigatorProvider), Providers.asDaggerProvider(templatesStoreProvider));
  }

  public static MagicPublishViewModel_Factory create(
      Provider<PostsRepository> postsRepositoryProvider, Provider<Toaster> toasterProvider,
      Provider<Navigator> navigatorProvider, Provider<TemplatesStore> templatesStoreProvider) {
    return new MagicPublishViewModel_Factory(postsRepositoryProvider, toasterProvider, navigatorProvider, templatesStoreProvider);
  }

  public static MagicPublishViewModel newInstance(PostsRepository postsRepository, Toaster toaster,
      Navigator navigator, TemplatesStore templatesStore) {
    // Argument order here must match the view model constructor, since get passes values straight
    // through.
    return new MagicPublishViewModel(postsRepository, toaster, navigator, templatesStore);
  }
}
