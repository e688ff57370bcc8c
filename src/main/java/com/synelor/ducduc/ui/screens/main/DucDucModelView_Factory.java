/*
 * Builds DucDucModelView instances for Dagger from three stored providers, reading each on every
 * get call and passing the values to the constructor. The create overloads accept javax.inject or
 * Dagger providers and end in the same constructor.
 */
package com.synelor.ducduc.ui.screens.main;

import com.synelor.ducduc.network.MessageApi;
import com.synelor.ducduc.network.Navigator;
import com.synelor.ducduc.ui.Toaster;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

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
    // Values are read in constructor order (message API, navigator, toaster); a new instance comes
    // back each call.
    return newInstance(messageApiProvider.get(), navigatorProvider.get(), toasterProvider.get());
  }

  public static DucDucModelView_Factory create(
      javax.inject.Provider<MessageApi> messageApiProvider,
      javax.inject.Provider<Navigator> navigatorProvider,
      javax.inject.Provider<Toaster> toasterProvider) {
    // Providers.asDaggerProvider adapts each javax.inject provider to the Dagger Provider type the
    // fields hold.
    return new DucDucModelView_Factory(Providers.asDaggerProvider(messageApiProvider), Providers.asDaggerProvider(navigatorProvider), Providers.asDaggerProvider(toasterProvider));
  }

  public static DucDucModelView_Factory create(Provider<MessageApi> messageApiProvider,
      Provider<Navigator> navigatorProvider, Provider<Toaster> toasterProvider) {
    return new DucDucModelView_Factory(messageApiProvider, navigatorProvider, toasterProvider);
  }

  public static DucDucModelView newInstance(MessageApi messageApi, Navigator navigator,
      Toaster toaster) {
    // Argument order must match DucDucModelView's constructor.
    return new DucDucModelView(messageApi, navigator, toaster);
  }
}
