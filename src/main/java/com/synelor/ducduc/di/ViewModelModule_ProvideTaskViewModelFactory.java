/*
 * Dagger factory that yields a TaskViewModel built from a task repository, a users repository, a
 * Toaster and a ShareUtils. Each get() call asks all four stored providers for a value and passes
 * them to the static provideTaskViewModel. That method hands them to ViewModelModule.INSTANCE and
 * rejects a null result. The two create overloads differ only in provider type: javax.inject
 * providers are wrapped into Dagger's own Provider before being stored.
 */
package com.synelor.ducduc.di;

import com.synelor.ducduc.network.model.ShareUtils;
import com.synelor.ducduc.repository.TaskRepository;
import com.synelor.ducduc.repository.UsersRepository;
import com.synelor.ducduc.ui.Toaster;
import com.synelor.ducduc.ui.screens.task.TaskViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ViewModelModule_ProvideTaskViewModelFactory implements Factory<TaskViewModel> {
  private final Provider<TaskRepository> taskRepositoryProvider;

  private final Provider<UsersRepository> usersRepositoryProvider;

  private final Provider<Toaster> toasterProvider;

  private final Provider<ShareUtils> shareUtilsProvider;

  public ViewModelModule_ProvideTaskViewModelFactory(
      Provider<TaskRepository> taskRepositoryProvider,
      Provider<UsersRepository> usersRepositoryProvider, Provider<Toaster> toasterProvider,
      Provider<ShareUtils> shareUtilsProvider) {
    this.taskRepositoryProvider = taskRepositoryProvider;
    this.usersRepositoryProvider = usersRepositoryProvider;
    this.toasterProvider = toasterProvider;
    this.shareUtilsProvider = shareUtilsProvider;
  }

  @Override
  public TaskViewModel get() {
    // Providers are queried anew on every call, in the parameter order of the module method;
    // whether the same instances come back depends on how those providers are scoped.
    return provideTaskViewModel(taskRepositoryProvider.get(), usersRepositoryProvider.get(), toasterProvider.get(), shareUtilsProvider.get());
  }

  public static ViewModelModule_ProvideTaskViewModelFactory create(
      javax.inject.Provider<TaskRepository> taskRepositoryProvider,
      javax.inject.Provider<UsersRepository> usersRepositoryProvider,
      javax.inject.Provider<Toaster> toasterProvider,
      javax.inject.Provider<ShareUtils> shareUtilsProvider) {
    // Wrapping lets callers holding javax.inject providers use the constructor, which accepts only
    // dagger.internal.Provider.
    return new ViewModelModule_ProvideTaskViewModelFactory(Providers.asDaggerProvider(taskRepositoryProvider), Providers.asDaggerProvider(usersRepositoryProvider), Providers.asDaggerProvider(toasterProvider), Providers.asDaggerProvider(shareUtilsProvider));
  }

  public static ViewModelModule_ProvideTaskViewModelFactory create(
      Provider<TaskRepository> taskRepositoryProvider,
      Provider<UsersRepository> usersRepositoryProvider, Provider<Toaster> toasterProvider,
      Provider<ShareUtils> shareUtilsProvider) {
    return new ViewModelModule_ProvideTaskViewModelFactory(taskRepositoryProvider, usersRepositoryProvider, toasterProvider, shareUtilsProvider);
  }

  public static TaskViewModel provideTaskViewModel(TaskRepository taskRepository,
      UsersRepository usersRepository, Toaster toaster, ShareUtils shareUtils) {
    // A null from the module method makes checkNotNullFromProvides throw a NullPointerException
    // instead of handing null to the caller.
    return Preconditions.checkNotNullFromProvides(ViewModelModule.INSTANCE.provideTaskViewModel(taskRepository, usersRepository, toaster, shareUtils));
  }
}
