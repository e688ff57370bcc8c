/*
 * Produces NpcViewModel objects from one NpcApi dependency. get() fetches the NpcApi from the
 * stored provider and hands it to ViewModelModule.npcViewModel, and checkNotNullFromProvides
 * rejects a null result.
 */
package com.synelor.ducduc.di;

import com.synelor.ducduc.network.NpcApi;
import com.synelor.ducduc.ui.NpcViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ViewModelModule_NpcViewModelFactory implements Factory<NpcViewModel> {
  private final Provider<NpcApi> npcApiProvider;

  public ViewModelModule_NpcViewModelFactory(Provider<NpcApi> npcApiProvider) {
    this.npcApiProvider = npcApiProvider;
  }

  @Override
  public NpcViewModel get() {
    // The provider is queried anew on each call and nothing is cached, so every call yields the
    // module's result for that call.
    return npcViewModel(npcApiProvider.get());
  }

  // Wraps the javax provider with Providers.asDaggerProvider; the other overload stores a Dagger
  // provider directly.
  public static ViewModelModule_NpcViewModelFactory create(javax.inject.Provider<NpcApi> npcApiProvider) {
    return new ViewModelModule_NpcViewModelFactory(Providers.asDaggerProvider(npcApiProvider));
  }

  public static ViewModelModule_NpcViewModelFactory create(Provider<NpcApi> npcApiProvider) {
    return new ViewModelModule_NpcViewModelFactory(npcApiProvider);
  }

  public static NpcViewModel npcViewModel(NpcApi npcApi) {
    return Preconditions.checkNotNullFromProvides(ViewModelModule.INSTANCE.npcViewModel(npcApi));
  }
}
