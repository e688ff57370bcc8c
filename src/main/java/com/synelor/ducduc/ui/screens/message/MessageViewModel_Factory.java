/*
 * Builds MessageViewModel objects for the Dagger graph. It keeps one provider per constructor
 * dependency and asks every one of them again on each get() call. The two create overloads differ
 * only in whether incoming javax.inject providers must first be wrapped by
 * Providers.asDaggerProvider. newInstance is the one place that calls the constructor, so its
 * argument order has to match MessageViewModel's parameters.
 */
package com.synelor.ducduc.ui.screens.message;

import com.synelor.ducduc.network.MessageApi;
import com.synelor.ducduc.network.model.ShareUtils;
import com.synelor.ducduc.repository.PostsRepository;
import com.synelor.ducduc.repository.UsersRepository;
import com.synelor.ducduc.ui.Toaster;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class MessageViewModel_Factory implements Factory<MessageViewModel> {
  /**
   * Providers are stored instead of instances, so each get() resolves the dependencies afresh.
   * Whether that yields a shared or a new object depends on how the binding is scoped in the
   * graph.
   */
  private final Provider<MessageApi> messageApiProvider;

  private final Provider<PostsRepository> postsRepositoryProvider;

  private final Provider<UsersRepository> usersRepositoryProvider;

  private final Provider<Toaster> toasterProvider;

  private final Provider<ShareUtils> shareUtilsProvider;

  public MessageViewModel_Factory(Provider<MessageApi> messageApiProvider,
      Provider<PostsRepository> postsRepositoryProvider,
      Provider<UsersRepository> usersRepositoryProvider, Provider<Toaster> toasterProvider,
      Provider<ShareUtils> shareUtilsProvider) {
    this.messageApiProvider = messageApiProvider;
    this.postsRepositoryProvider = postsRepositoryProvider;
    this.usersRepositoryProvider = usersRepositoryProvider;
    this.toasterProvider = toasterProvider;
    this.shareUtilsProvider = shareUtilsProvider;
  }

  @Override
  public MessageViewModel get() {
    // Each call builds a new MessageViewModel. The providers are read in constructor order:
    // message API, posts repository, users repository, toaster, share utils.
    return newInstance(messageApiProvider.get(), postsRepositoryProvider.get(), usersRepositoryProvider.get(), toasterProvider.get(), shareUtilsProvider.get());
  }

  /**
   * Accepts plain javax.inject providers and adapts each one, so the fields only ever hold
   * dagger.internal.Provider.
   */
  public static MessageViewModel_Factory create(
      javax.inject.Provider<MessageApi> messageApiProvider,
      javax.inject.Provider<PostsRepository> postsRepositoryProvider,
      javax.inject.Provider<UsersRepository> usersRepositoryProvider,
      javax.inject.Provider<Toaster> toasterProvider,
      javax.inject.Provider<ShareUtils> shareUtilsProvider) {
    return new MessageViewModel_Factory(Providers.asDaggerProvider(messageApiProvider), Providers.asDaggerProvider(postsRepositoryProvider), Providers.asDaggerProvider(usersRepositoryProvider), Providers.asDaggerProvider(toasterProvider), Providers.asDaggerProvider(shareUtilsProvider));
  }

  /**
   * Takes Dagger providers directly, so no wrapping is needed.
   */
  public static MessageViewModel_Factory create(
      Provider<MessageApi> messageApiProvider, Provider<PostsRepository> postsRepositoryProvider,
      Provider<UsersRepository> usersRepositoryProvider, Provider<Toaster> toasterProvider,
      Provider<ShareUtils> shareUtilsProvider) {
    return new MessageViewModel_Factory(messageApiProvider, postsRepositoryProvider, usersRepositoryProvider, toasterProvider, shareUtilsProvider);
  }

  /**
   * Static, so code that already holds the five dependencies can build a view model without a
   * factory instance.
   */
  public static MessageViewModel newInstance(MessageApi messageApi,
      PostsRepository postsRepository, UsersRepository usersRepository, Toaster toaster,
      ShareUtils shareUtils) {
    return new MessageViewModel(messageApi, postsRepository, usersRepository, toaster, shareUtils);
  }
}
