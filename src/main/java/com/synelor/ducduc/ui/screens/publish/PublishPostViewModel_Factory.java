/*
 * Builds a PublishPostViewModel from six dependencies: posts, users and search repositories, a
 * TemplatesStore, a Toaster and ShareUtils. Each one is held as a Dagger Provider. get pulls one
 * value from every provider and passes them to newInstance, which calls the PublishPostViewModel
 * constructor, so each call returns a new view model. The two create overloads build the factory
 * from either javax.inject providers, which are wrapped first, or Dagger providers, which are
 * stored unchanged.
 */
package com.synelor.ducduc.ui.screens.publish;

import com.synelor.ducduc.network.model.ShareUtils;
import com.synelor.ducduc.repository.PostsRepository;
import com.synelor.ducduc.repository.SearchRepository;
import com.synelor.ducduc.repository.TemplatesStore;
import com.synelor.ducduc.repository.UsersRepository;
import com.synelor.ducduc.ui.Toaster;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class PublishPostViewModel_Factory implements Factory<PublishPostViewModel> {
  /**
   * Holding providers instead of instances defers building every dependency until get is called.
   */
  private final Provider<PostsRepository> postsRepositoryProvider;

  /**
   * The field name is singular, unlike the other factories. It is used consistently as
   * userRepositoryProvider in every constructor and create overload here.
   */
  private final Provider<UsersRepository> userRepositoryProvider;

  private final Provider<SearchRepository> searchRepositoryProvider;

  private final Provider<TemplatesStore> templatesStoreProvider;

  private final Provider<Toaster> toasterProvider;

  private final Provider<ShareUtils> shareUtilsProvider;

  public PublishPostViewModel_Factory(Provider<PostsRepository> postsRepositoryProvider,
      Provider<UsersRepository> userRepositoryProvider,
      Provider<SearchRepository> searchRepositoryProvider,
      Provider<TemplatesStore> templatesStoreProvider, Provider<Toaster> toasterProvider,
      Provider<ShareUtils> shareUtilsProvider) {
    this.postsRepositoryProvider = postsRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.searchRepositoryProvider = searchRepositoryProvider;
    this.templatesStoreProvider = templatesStoreProvider;
    this.toasterProvider = toasterProvider;
    this.shareUtilsProvider = shareUtilsProvider;
  }

  @Override
  public PublishPostViewModel get() {
    // The six providers are resolved left to right, in constructor parameter order. A provider
    // that throws stops construction before the view model is created, and the providers after it
    // are not called.
    return newInstance(postsRepositoryProvider.get(), userRepositoryProvider.get(), searchRepositoryProvider.get(), templatesStoreProvider.get(), toasterProvider.get(), shareUtilsProvider.get());
  }

  /**
   * This overload adapts each javax.inject provider through Providers.asDaggerProvider, so callers
   * that only have the standard interface can still obtain this factory.
   */
  public static PublishPostViewModel_Factory create(
      javax.inject.Provider<PostsRepository> postsRepositoryProvider,
      javax.inject.Provider<UsersRepository> userRepositoryProvider,
      javax.inject.Provider<SearchRepository> searchRepositoryProvider,
      javax.inject.Provider<TemplatesStore> templatesStoreProvider,
      javax.inject.Provider<Toaster> toasterProvider,
      javax.inject.Provider<ShareUtils> shareUtilsProvider) {
    return new PublishPostViewModel_Factory(Providers.asDaggerProvider(postsRepositoryProvider), Providers.asDaggerProvider(userRepositoryProvider), Providers.asDaggerProvider(searchRepositoryProvider), Providers.asDaggerProvider(templatesStoreProvider), Providers.asDaggerProvider(toasterProvider), Providers.asDaggerProvider(shareUtilsProvider));
  }

  /**
   * This overload stores the Dagger providers as given, with no wrapping.
   */
  public static PublishPostViewModel_Factory create(Provider<PostsRepository> postsRepositoryProvider,
      Provider<UsersRepository> userRepositoryProvider,
      Provider<SearchRepository> searchRepositoryProvider,
      Provider<TemplatesStore> templatesStoreProvider, Provider<Toaster> toasterProvider,
      Provider<ShareUtils> shareUtilsProvider) {
    return new PublishPostViewModel_Factory(postsRepositoryProvider, userRepositoryProvider, searchRepositoryProvider, templatesStoreProvider, toasterProvider, shareUtilsProvider);
  }

  /**
   * newInstance takes already built instances and constructs the view model directly. Because get
   * delegates here, this is the only place the constructor is called.
   */
  public static PublishPostViewModel newInstance(PostsRepository postsRepository,
      UsersRepository userRepository, SearchRepository searchRepository,
      TemplatesStore templatesStore, Toaster toaster, ShareUtils shareUtils) {
    return new PublishPostViewModel(postsRepository, userRepository, searchRepository, templatesStore, toaster, shareUtils);
  }
}
