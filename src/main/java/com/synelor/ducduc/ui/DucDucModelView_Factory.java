/*
 * Builds DucDucModelView for Dagger. Each get() pulls a MessageApi, Navigator and Toaster from the
 * three stored providers and hands them to the constructor through newInstance. The two create
 * overloads take either javax.inject or Dagger providers, and the javax ones are wrapped with
 * Providers.asDaggerProvider so both paths reach the same constructor. Nothing is cached here, so
 * whether dependencies are shared depends on each provider's scope.
 */
package com.synelor.ducduc.ui;

import com.synelor.ducduc.network.MessageApi;
import com.synelor.ducduc.network.Navigator;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DucDucModelView_Factory implements Factory<DucDucModelView> {
  private final Provider<MessageApi> messageApiProvider;

  private final Provider<Navigator> navigatorProvider;

  private final Provider<Toaster> toasterProvider;

  public DucDucModelView_Factory(Provider<MessageApi> messageApiProvider,
      Provider<Navigator> navigatorProvider, Provider<Toaster> toasterProvider) {
    this.messageApiProvider = messageApiProvider;
    this.navigatorProvider = navigatorProvider;
    this.toasterProvider = toasterProvider;
  }

  @Override
  public DucDucModelView get() {
    // Argument order must match the constructor: messageApi, navigator, toaster; each call yields
    // a new view model.
    return newInstance(messageApiProvider.get(), navigatorProvider.get(), toasterProvider.get());
  }

  public static DucDucModelView_Factory create(
      javax.inject.Provider<MessageApi> messageApiProvider,
      javax.inject.Provider<Navigator> navigatorProvider,
      javax.inject.Provider<Toaster> toasterProvider) {
    return new DucDucModelView_Factory(Providers.asDaggerProvider(messageApiProvider),
        Providers.asDaggerProvider(navigatorProvider), Providers.asDaggerProvider(toasterProvider));
  }

  public static DucDucModelView_Factory create(Provider<MessageApi> messageApiProvider,
      Provider<Navigator> navigatorProvider, Provider<Toaster> toasterProvider) {
    return new DucDucModelView_Factory(messageApiProvider, navigatorProvider, toasterProvider);
  }

  public static DucDucModelView newInstance(MessageApi messageApi, Navigator navigator,
      Toaster toaster) {
    return new DucDucModelView(messageApi, navigator, toaster);
  }
}
