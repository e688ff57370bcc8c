/*
 * Puts MessageViewModel into two Dagger map multibindings under the same lazy class key. One map
 * entry holds the ViewModel binding; the other holds the constant true, so the key can be looked
 * up without building the view model.
 */
package com.synelor.ducduc.ui.screens.message;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MessageViewModel_HiltModules {
  private MessageViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * Needs no body, because Dagger binds the injected MessageViewModel as a ViewModel under its
     * class key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(MessageViewModel.class)
    public abstract ViewModel binds(MessageViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MessageViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
