/*
 * Registers NotificationSettingsModelView in two Dagger map multibindings under a lazy class key.
 * KeyModule adds a constant true entry, and BindsModule binds the NotificationSettingsModelView
 * instance into the ViewModel map under the same key. Private constructors keep either module from
 * being instantiated.
 */
package com.synelor.ducduc.ui.screens.settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class NotificationSettingsModelView_HiltModules {
  private NotificationSettingsModelView_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(NotificationSettingsModelView.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(NotificationSettingsModelView.class)
    public abstract ViewModel binds(NotificationSettingsModelView vm);
  }
}
