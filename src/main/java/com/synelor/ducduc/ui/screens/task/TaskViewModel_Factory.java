/*
 * Builds TaskViewModel instances for the dependency graph. Four providers are stored when the
 * factory is made, and each get() call pulls one value from every provider and passes them to
 * newInstance, which calls the constructor directly. The two create overloads differ only in the
 * provider type they accept: the javax.inject one wraps each argument with
 * Providers.asDaggerProvider first.
 */
package com.synelor.ducduc.ui.screens.task;

import com.synelor.ducduc.network.model.ShareUtils;
import com.synelor.ducduc.repository.TaskRepository;
import com.synelor.ducduc.repository.UsersRepository;
import com.synelor.ducduc.ui.Toaster;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class TaskViewModel_Factory implements Factory<TaskViewModel> {
  private final Provider<TaskRepository> taskRepositoryProvider;

  private final Provider<UsersRepository> usersRepositoryProvider;

  private final Provider<Toaster> toasterProvider;

  private final Provider<ShareUtils> shareUtilsProvider;

  public TaskViewModel_Factory(Provider<TaskRepository> taskRepositoryProvider,
      Provider<UsersRepository> usersRepositoryProvider, Provider<Toaster> toasterProvider,
      Provider<ShareUtils> shareUtilsProvider) {
    this.taskRepositoryProvider = taskRepositoryProvider;
    this.usersRepositoryProvider = usersRepositoryProvider;
    this.toasterProvider = toasterProvider;
    this.shareUtilsProvider = shareUtilsProvider;
  }

  @Override
  public TaskViewModel get() {
    // Each call builds a new TaskViewModel. The providers are queried in the same order as the
    // constructor's parameters, starting with the task repository.
    return newInstance(taskRepositoryProvider.get(), usersRepositoryProvider.get(), toasterProvider.get(), shareUtilsProvider.get());
  }

  public static TaskViewModel_Factory create(
      javax.inject.Provider<TaskRepository> taskRepositoryProvider,
      javax.inject.Provider<UsersRepository> usersRepositoryProvider,
      javax.inject.Provider<Toaster> toasterProvider,
      javax.inject.Provider<ShareUtils> shareUtilsProvider) {
    // Adapts each javax.inject.Provider to the dagger Provider that the constructor needs, so
    // callers holding either kind can build this factory.
    return new TaskViewModel_Factory(Providers.asDaggerProvider(taskRepositoryProvider), Providers.asDaggerProvider(usersRepositoryProvider), Providers.asDaggerProvider(toasterProvider), Providers.asDaggerProvider(shareUtilsProvider));
  }

  public static TaskViewModel_Factory create(Provider<TaskRepository> taskRepositoryProvider,
      Provider<UsersRepository> usersRepositoryProvider, Provider<Toaster> toasterProvider,
      Provider<ShareUtils> shareUtilsProvider) {
    return new TaskViewModel_Factory(taskRepositoryProvider, usersRepositoryProvider, toasterProvider, shareUtilsProvider);
  }

  /**
   * Static, so the view model can be constructed from values that are already in hand, without
   * going through the stored providers.
   */
  public static TaskViewModel newInstance(TaskRepository taskRepository,
      UsersRepository usersRepository, Toaster toaster, ShareUtils shareUtils) {
    return new TaskViewModel(taskRepository, usersRepository, toaster, shareUtils);
  }
}
