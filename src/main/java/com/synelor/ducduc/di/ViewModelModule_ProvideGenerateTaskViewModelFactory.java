/*
 * Produces GenerateTaskViewModel instances from four dependencies: the posts and activity
 * repositories, a Toaster and a Navigator. A factory made by either create overload answers each
 * get() call by resolving all four providers and passing their values to
 * ViewModelModule.provideGenerateTaskViewModel. The static provideGenerateTaskViewModel method
 * does the same module call and null check for callers that already hold the objects.
 */
package com.synelor.ducduc.di;

import com.synelor.ducduc.network.Navigator;
import com.synelor.ducduc.repository.ActivityRepository;
import com.synelor.ducduc.repository.PostsRepository;
import com.synelor.ducduc.ui.Toaster;
import com.synelor.ducduc.ui.screens.magicpublish.dialog.GenerateTaskViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ViewModelModule_ProvideGenerateTaskViewModelFactory implements Factory<GenerateTaskViewModel> {
  // The four provider fields are set once in the constructor and queried on every get() call.
  private final Provider<PostsRepository> postsRepositoryProvider;

  private final Provider<ActivityRepository> activityRepositoryProvider;

  private final Provider<Toaster> toasterProvider;

  private final Provider<Navigator> navigatorProvider;

  // Takes the providers in the module method's parameter order. No null check is made, so a null
  // provider fails at the first get().
  public ViewModelModule_ProvideGenerateTaskViewModelFactory(Provider<PostsRepository> postsRepositoryProvider, Provider<ActivityRepository> activityRepositoryProvider, Provider<Toaster> toasterProvider, Provider<Navigator> navigatorProvider) {
    this.postsRepositoryProvider = postsRepositoryProvider;
    this.activityRepositoryProvider = activityRepositoryProvider;
    this.toasterProvider = toasterProvider;
    this.navigatorProvider = navigatorProvider;
  }

  @Override
  public GenerateTaskViewModel get() {
    // Arguments are evaluated left to right, so posts, activity, toaster and navigator are asked
    // in that order, and an exception stops the later ones. Each call builds through the module
    // again because nothing is cached.
    return provideGenerateTaskViewModel(postsRepositoryProvider.get(), activityRepositoryProvider.get(), toasterProvider.get(), navigatorProvider.get());
  }

  // Wraps all four javax providers with Providers.asDaggerProvider, keeping their order.
  public static ViewModelModule_ProvideGenerateTaskViewModelFactory create(javax.inject.Provider<PostsRepository> postsRepositoryProvider, javax.inject.Provider<ActivityRepository> activityRepositoryProvider, javax.inject.Provider<Toaster> toasterProvider, javax.inject.Provider<Navigator> navigatorProvider) {
    return new ViewModelModule_ProvideGenerateTaskViewModelFactory(Providers.asDaggerProvider(postsRepositoryProvider), Providers.asDaggerProvider(activityRepositoryProvider), Providers.asDaggerProvider(toasterProvider), Providers.asDaggerProvider(navigatorProvider));
  }

  public static ViewModelModule_ProvideGenerateTaskViewModelFactory create(Provider<PostsRepository> postsRepositoryProvider, Provider<ActivityRepository> activityRepositoryProvider, Provider<Toaster> toasterProvider, Provider<Navigator> navigatorProvider) {
    return new ViewModelModule_ProvideGenerateTaskViewModelFactory(postsRepositoryProvider, activityRepositoryProvider, toasterProvider, navigatorProvider);
  }

  // A null from the module method is turned into an exception by checkNotNullFromProvides.
  public static GenerateTaskViewModel provideGenerateTaskViewModel(PostsRepository postsRepository, ActivityRepository activityRepository, Toaster toaster, Navigator navigator) {
    return Preconditions.checkNotNullFromProvides(ViewModelModule.INSTANCE.provideGenerateTaskViewModel(postsRepository, activityRepository, toaster, navigator));
  }
}
