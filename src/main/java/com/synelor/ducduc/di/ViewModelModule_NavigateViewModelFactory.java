/*
 * Produces NavigateViewModel from ViewModelModule.navigateViewModel, which has no parameters. The
 * factory has no state, so create() hands every caller the same instance.
 */
package com.synelor.ducduc.di;

import com.synelor.ducduc.ui.NavigateViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ViewModelModule_NavigateViewModelFactory implements Factory<NavigateViewModel> {
  @Override
  public NavigateViewModel get() {
    return navigateViewModel();
  }

  public static ViewModelModule_NavigateViewModelFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static NavigateViewModel navigateViewModel() {
    return Preconditions.checkNotNullFromProvides(ViewModelModule.INSTANCE.navigateViewModel());
  }

  // Lazy holder: the instance is built when create() first touches this class, and JVM class
  // initialization runs that only once even under concurrent first calls.
  private static final class InstanceHolder {
    static final ViewModelModule_NavigateViewModelFactory INSTANCE = new ViewModelModule_NavigateViewModelFactory();
  }
}
