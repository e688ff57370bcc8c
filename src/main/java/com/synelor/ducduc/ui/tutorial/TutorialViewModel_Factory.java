/*
 * Builds TutorialViewModel instances for dependency injection. The factory keeps providers for
 * TutorialApi and Navigator, and each get() pulls a value from both and passes them to
 * newInstance, which calls the constructor, so every call yields a new view model.
 */
package com.synelor.ducduc.ui.tutorial;

import com.synelor.ducduc.network.Navigator;
import com.synelor.ducduc.network.TutorialApi;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class TutorialViewModel_Factory implements Factory<TutorialViewModel> {
  private final Provider<TutorialApi> tutorialApiProvider;

  private final Provider<Navigator> navigatorProvider;

  public TutorialViewModel_Factory(Provider<TutorialApi> tutorialApiProvider,
      Provider<Navigator> navigatorProvider) {
    this.tutorialApiProvider = tutorialApiProvider;
    this.navigatorProvider = navigatorProvider;
  }

  @Override
  public TutorialViewModel get() {
    return newInstance(tutorialApiProvider.get(), navigatorProvider.get());
  }

  /**
   * This overload accepts javax.inject providers and wraps each with Providers.asDaggerProvider,
   * so the instance only ever stores dagger.internal.Provider values.
   */
  public static TutorialViewModel_Factory create(
      javax.inject.Provider<TutorialApi> tutorialApiProvider,
      javax.inject.Provider<Navigator> navigatorProvider) {
    return new TutorialViewModel_Factory(Providers.asDaggerProvider(tutorialApiProvider), Providers.asDaggerProvider(navigatorProvider));
  }

  public static TutorialViewModel_Factory create(Provider<TutorialApi> tutorialApiProvider,
      Provider<Navigator> navigatorProvider) {
    return new TutorialViewModel_Factory(tutorialApiProvider, navigatorProvider);
  }

  public static TutorialViewModel newInstance(TutorialApi tutorialApi, Navigator navigator) {
    return new TutorialViewModel(tutorialApi, navigator);
  }
}
