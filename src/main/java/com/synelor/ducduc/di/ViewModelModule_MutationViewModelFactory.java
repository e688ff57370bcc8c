/*
 * Produces MutationViewModel from ViewModelModule.mutationViewModel, which takes no inputs. The
 * factory therefore has no state, and create() always returns one shared instance.
 */
package com.synelor.ducduc.di;

import com.synelor.ducduc.ui.MutationViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ViewModelModule_MutationViewModelFactory implements Factory<MutationViewModel> {
  @Override
  public MutationViewModel get() {
    return mutationViewModel();
  }

  public static ViewModelModule_MutationViewModelFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MutationViewModel mutationViewModel() {
    return Preconditions.checkNotNullFromProvides(ViewModelModule.INSTANCE.mutationViewModel());
  }

  // The JVM initializes this holder class, and so builds the single factory, on the first create()
  // call. Class initialization runs once even when several threads call create() at the same time.
  private static final class InstanceHolder {
    static final ViewModelModule_MutationViewModelFactory INSTANCE = new ViewModelModule_MutationViewModelFactory();
  }
}
