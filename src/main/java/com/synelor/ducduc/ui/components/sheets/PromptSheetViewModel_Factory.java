/*
 * Builds PromptSheetViewModel objects for Dagger from a PromptApi provider. The create overloads
 * accept either a javax.inject or a Dagger Provider, and get() and newInstance reach the same
 * constructor.
 */
package com.synelor.ducduc.ui.components.sheets;

import com.synelor.ducduc.network.PromptApi;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class PromptSheetViewModel_Factory implements Factory<PromptSheetViewModel> {
  private final Provider<PromptApi> promptApiProvider;

  public PromptSheetViewModel_Factory(Provider<PromptApi> promptApiProvider) {
    this.promptApiProvider = promptApiProvider;
  }

  @Override
  public PromptSheetViewModel get() {
    // Asks the provider for a PromptApi on every call, so the provider's own scoping decides
    // whether the view models share one instance.
    return newInstance(promptApiProvider.get());
  }

  public static PromptSheetViewModel_Factory create(
      javax.inject.Provider<PromptApi> promptApiProvider) {
    // Wraps the javax provider so the stored field is always a Dagger Provider.
    return new PromptSheetViewModel_Factory(Providers.asDaggerProvider(promptApiProvider));
  }

  public static PromptSheetViewModel_Factory create(Provider<PromptApi> promptApiProvider) {
    return new PromptSheetViewModel_Factory(promptApiProvider);
  }

  public static PromptSheetViewModel newInstance(PromptApi promptApi) {
    return new PromptSheetViewModel(promptApi);
  }
}
