/*
 * Fills MainActivity's templatesStore field from a stored TemplatesStore provider. injectMembers
 * fetches a value and passes it to injectTemplatesStore, which assigns the field directly, so that
 * field cannot be private. The create overloads accept a Dagger or a javax.inject provider, and
 * the javax.inject one is wrapped first.
 */
package com.synelor.ducduc.ui;

import com.synelor.ducduc.repository.TemplatesStore;

import dagger.MembersInjector;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<TemplatesStore> templatesStoreProvider;

  public MainActivity_MembersInjector(Provider<TemplatesStore> templatesStoreProvider) {
    this.templatesStoreProvider = templatesStoreProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<TemplatesStore> templatesStoreProvider) {
    return new MainActivity_MembersInjector(templatesStoreProvider);
  }

  public static MembersInjector<MainActivity> create(
      javax.inject.Provider<TemplatesStore> templatesStoreProvider) {
    return new MainActivity_MembersInjector(Providers.asDaggerProvider(templatesStoreProvider));
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // The provider is asked again on every injection, so injecting twice may assign a different
    // instance unless the provider is scoped.
    injectTemplatesStore(instance, templatesStoreProvider.get());
  }

  public static void injectTemplatesStore(MainActivity instance, TemplatesStore templatesStore) {
    instance.templatesStore = templatesStore;
  }
}
