/*
 * Creates NotificationSettingsModelView instances for Dagger from one NotificationApi provider.
 * get() resolves the provider and passes the result to newInstance, which calls the constructor.
 */
package com.synelor.ducduc.ui.screens.settings;

import com.synelor.ducduc.network.NotificationApi;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class NotificationSettingsModelView_Factory implements Factory<NotificationSettingsModelView> {
  private final Provider<NotificationApi> notificationApiProvider;

  public NotificationSettingsModelView_Factory(
      Provider<NotificationApi> notificationApiProvider) {
    // Only the provider is kept, and the API object is requested anew on each get(), so
    // constructing the factory does not touch it.
    this.notificationApiProvider = notificationApiProvider;
  }

  @Override
  public NotificationSettingsModelView get() {
    return newInstance(notificationApiProvider.get());
  }

  public static NotificationSettingsModelView_Factory create(
      javax.inject.Provider<NotificationApi> notificationApiProvider) {
    // Wraps the javax.inject.Provider so it matches the Dagger provider type the constructor
    // takes.
    return new NotificationSettingsModelView_Factory(Providers.asDaggerProvider(notificationApiProvider));
  }

  public static NotificationSettingsModelView_Factory create(
      Provider<NotificationApi> notificationApiProvider) {
    return new NotificationSettingsModelView_Factory(notificationApiProvider);
  }

  public static NotificationSettingsModelView newInstance(NotificationApi notificationApi) {
    return new NotificationSettingsModelView(notificationApi);
  }
}
