/*
 * Builds NpcViewModel instances from an NpcApi that get fetches from the stored provider on every
 * call, and newInstance passes it to the constructor. The javax.inject create overload wraps its
 * argument with Providers.asDaggerProvider, while the Dagger overload stores the provider as
 * given.
 */
package com.synelor.ducduc.ui;

import com.synelor.ducduc.network.NpcApi;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class NpcViewModel_Factory implements Factory<NpcViewModel> {
  private final Provider<NpcApi> npcApiProvider;

  public NpcViewModel_Factory(Provider<NpcApi> npcApiProvider) {
    this.npcApiProvider = npcApiProvider;
  }

  @Override
  public NpcViewModel get() {
    return newInstance(npcApiProvider.get());
  }

  public static NpcViewModel_Factory create(javax.inject.Provider<NpcApi> npcApiProvider) {
    return new NpcViewModel_Factory(Providers.asDaggerProvider(npcApiProvider));
  }

  public static NpcViewModel_Factory create(Provider<NpcApi> npcApiProvider) {
    return new NpcViewModel_Factory(npcApiProvider);
  }

  public static NpcViewModel newInstance(NpcApi npcApi) {
    return new NpcViewModel(npcApi);
  }
}
