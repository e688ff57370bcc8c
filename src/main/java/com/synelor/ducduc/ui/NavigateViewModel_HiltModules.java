package com.synelor.ducduc.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * The Hilt modules relating to this ViewModel.
 */
public final class NavigateViewModel_HiltModules {
  /**
   * The private constructor stops instantiation, since this class only holds the nested modules.
   */
  private NavigateViewModel_HiltModules() {
  }

  /**
   * An abstract Module that contributes to the ViewModel multibinding map.
   */
  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds the view model into the ViewModel map under its class name. The lazy string key avoids
     * loading the class when the map is built.
     */
    @Binds
    @IntoMap
    @LazyClassKey(NavigateViewModel.class)
    public abstract ViewModel binds(NavigateViewModel vm);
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
    @LazyClassKey(NavigateViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
