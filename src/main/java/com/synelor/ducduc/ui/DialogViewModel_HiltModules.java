package com.synelor.ducduc.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * The Hilt modules relating to this ViewModel.
 */
public final class DialogViewModel_HiltModules {
  /**
   * The private constructor stops instantiation, since this class only holds the nested modules.
   */
  private DialogViewModel_HiltModules() {
  }

  /**
   * An abstract Module that contributes to the ViewModel multibinding map.
   */
  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds the view model into the ViewModel map under its class name, given as a string so the
     * class is not loaded early.
     */
    @Binds
    @IntoMap
    @LazyClassKey(DialogViewModel.class)
    public abstract ViewModel binds(DialogViewModel vm);
  }

  /**
   * A static Module that provides the key in the ViewModel multibinding map.
   */
  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds the class to the key map; the value is always true.
     */
    @Provides
    @IntoMap
    @LazyClassKey(DialogViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
