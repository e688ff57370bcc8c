/*
 * Produces DialogViewModel from ViewModelModule.provideDialogViewModel, which takes no inputs.
 * With no fields to hold, the factory is a single shared instance returned by every create() call.
 */
package com.synelor.ducduc.di;

import com.synelor.ducduc.ui.DialogViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ViewModelModule_ProvideDialogViewModelFactory implements Factory<DialogViewModel> {
  @Override
  public DialogViewModel get() {
    return provideDialogViewModel();
  }

  public static ViewModelModule_ProvideDialogViewModelFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DialogViewModel provideDialogViewModel() {
    return Preconditions.checkNotNullFromProvides(ViewModelModule.INSTANCE.provideDialogViewModel());
  }

  // The JVM initializes this holder on the first create() call, and class initialization builds
  // the instance only once, even if threads race on that first call.
  private static final class InstanceHolder {
    static final ViewModelModule_ProvideDialogViewModelFactory INSTANCE = new ViewModelModule_ProvideDialogViewModelFactory();
  }
}
