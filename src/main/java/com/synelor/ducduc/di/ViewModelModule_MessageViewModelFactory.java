/*
 * Produces MessageViewModel instances from five dependencies: the MessageApi, the posts and users
 * repositories, a Toaster and ShareUtils. A factory is built with either create overload and then
 * answers each get() call by resolving all five providers and passing their values to
 * ViewModelModule.messageViewModel. Callers that already hold the dependencies can call the static
 * messageViewModel method directly and skip the providers.
 */
package com.synelor.ducduc.di;

import com.synelor.ducduc.network.MessageApi;
import com.synelor.ducduc.network.model.ShareUtils;
import com.synelor.ducduc.repository.PostsRepository;
import com.synelor.ducduc.repository.UsersRepository;
import com.synelor.ducduc.ui.Toaster;
import com.synelor.ducduc.ui.screens.message.MessageViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ViewModelModule_MessageViewModelFactory implements Factory<MessageViewModel> {
  // The five provider fields are set only in the constructor; each get() call reads every one of
  // them.
  private final Provider<MessageApi> messageApiProvider;

  private final Provider<PostsRepository> postsRepositoryProvider;

  private final Provider<UsersRepository> usersRepositoryProvider;

  private final Provider<Toaster> toasterProvider;

  private final Provider<ShareUtils> shareUtilsProvider;

  // Parameter order matches the module method's parameters. No null check is done here, so a null
  // provider surfaces as an exception on the first get().
  public ViewModelModule_MessageViewModelFactory(Provider<MessageApi> messageApiProvider, Provider<PostsRepository> postsRepositoryProvider, Provider<UsersRepository> usersRepositoryProvider, Provider<Toaster> toasterProvider, Provider<ShareUtils> shareUtilsProvider) {
    this.messageApiProvider = messageApiProvider;
    this.postsRepositoryProvider = postsRepositoryProvider;
    this.usersRepositoryProvider = usersRepositoryProvider;
    this.toasterProvider = toasterProvider;
    this.shareUtilsProvider = shareUtilsProvider;
  }

  @Override
  public MessageViewModel get() {
    // Arguments are evaluated left to right, so messageApiProvider is queried first and
    // shareUtilsProvider last; an exception from one stops the rest from being asked. No view
    // model is cached, so each call goes through the module again.
    return messageViewModel(messageApiProvider.get(), postsRepositoryProvider.get(), usersRepositoryProvider.get(), toasterProvider.get(), shareUtilsProvider.get());
  }

  // Adapts each javax provider with Providers.asDaggerProvider, keeping the parameter order.
  public static ViewModelModule_MessageViewModelFactory create(javax.inject.Provider<MessageApi> messageApiProvider, javax.inject.Provider<PostsRepository> postsRepositoryProvider, javax.inject.Provider<UsersRepository> usersRepositoryProvider, javax.inject.Provider<Toaster> toasterProvider, javax.inject.Provider<ShareUtils> shareUtilsProvider) {
    return new ViewModelModule_MessageViewModelFactory(Providers.asDaggerProvider(messageApiProvider), Providers.asDaggerProvider(postsRepositoryProvider), Providers.asDaggerProvider(usersRepositoryProvider), Providers.asDaggerProvider(toasterProvider), Providers.asDaggerProvider(shareUtilsProvider));
  }

  // Hands the Dagger providers to the constructor unchanged.
  public static ViewModelModule_MessageViewModelFactory create(Provider<MessageApi> messageApiProvider, Provider<PostsRepository> postsRepositoryProvider, Provider<UsersRepository> usersRepositoryProvider, Provider<Toaster> toasterProvider, Provider<ShareUtils> shareUtilsProvider) {
    return new ViewModelModule_MessageViewModelFactory(messageApiProvider, postsRepositoryProvider, usersRepositoryProvider, toasterProvider, shareUtilsProvider);
  }

  // checkNotNullFromProvides turns a null from the module method into an exception.
  public static MessageViewModel messageViewModel(MessageApi messageApi, PostsRepository postsRepository, UsersRepository usersRepository, Toaster toaster, ShareUtils shareUtils) {
    return Preconditions.checkNotNullFromProvides(ViewModelModule.INSTANCE.messageViewModel(messageApi, postsRepository, usersRepository, toaster, shareUtils));
  }
}
