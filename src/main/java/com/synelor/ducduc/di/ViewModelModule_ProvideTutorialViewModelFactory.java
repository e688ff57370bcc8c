/*
 * Dagger factory that yields a TutorialViewModel from a TutorialApi and a Navigator. get()
 * resolves both stored providers on every call and routes them through the static
 * provideTutorialViewModel. That method delegates to ViewModelModule.INSTANCE and throws if the
 * result is null. The javax.inject create overload adapts its arguments to Dagger providers first.
 */
package com.synelor.ducduc.di;

import com.synelor.ducduc.network.Navigator;
import com.synelor.ducduc.network.TutorialApi;
import com.synelor.ducduc.ui.tutorial.TutorialViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ViewModelModule_ProvideTutorialViewModelFactory implements Factory<TutorialViewModel> {
  private final Provider<TutorialApi> tutorialApiProvider;

  private final Provider<Navigator> navigatorProvider;

  public ViewModelModule_ProvideTutorialViewModelFactory(
      Provider<TutorialApi> tutorialApiProvider, Provider<Navigator> navigatorProvider) {
    this.tutorialApiProvider = tutorialApiProvider;
    this.navigatorProvider = navigatorProvider;
  }

  @Override
  public TutorialViewModel get() {
    // The api is resolved before the navigator, matching the argument order the module method
    // expects.
    return provideTutorialViewModel(tutorialApiProvider.get(), navigatorProvider.get());
  }

  public static ViewModelModule_ProvideTutorialViewModelFactory create(
      javax.inject.Provider<TutorialApi> tutorialApiProvider,
      javax.inject.Provider<Navigator> navigatorProvider) {
    // Each javax.inject provider is wrapped so it fits the constructor's Dagger Provider
    // parameters.
    return new ViewModelModule_ProvideTutorialViewModelFactory(Providers.asDaggerProvider(tutorialApiProvider), Providers.asDaggerProvider(navigatorProvider));
  }

  public static ViewModelModule_ProvideTutorialViewModelFactory create(
      Provider<TutorialApi> tutorialApiProvider, Provider<Navigator> navigatorProvider) {
    return new ViewModelModule_ProvideTutorialViewModelFactory(tutorialApiProvider, navigatorProvider);
  }

  public static TutorialViewModel provideTutorialViewModel(TutorialApi tutorialApi,
      Navigator navigator) {
    return Preconditions.checkNotNullFromProvides(ViewModelModule.INSTANCE.provideTutorialViewModel(tutorialApi, navigator));
  }
}
