/*
 * Builds ImageSelectViewModel objects for Dagger from an AssetRepository provider. The create
 * overloads accept either a javax.inject or a Dagger Provider, and both get() and newInstance end
 * at the same constructor.
 */
package com.synelor.ducduc.ui.dialog.imageselect;

import com.synelor.ducduc.repository.AssetRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class ImageSelectViewModel_Factory implements Factory<ImageSelectViewModel> {
  private final Provider<AssetRepository> assetRepositoryProvider;

  public ImageSelectViewModel_Factory(Provider<AssetRepository> assetRepositoryProvider) {
    this.assetRepositoryProvider = assetRepositoryProvider;
  }

  @Override
  public ImageSelectViewModel get() {
    // Requests an AssetRepository on every call and builds a new view model, so whether
    // repositories are shared depends on how the provider is scoped.
    return newInstance(assetRepositoryProvider.get());
  }

  public static ImageSelectViewModel_Factory create(
      javax.inject.Provider<AssetRepository> assetRepositoryProvider) {
    // Converts the javax provider with Providers.asDaggerProvider so the stored field is always a
    // Dagger Provider, whichever overload was used.
    return new ImageSelectViewModel_Factory(Providers.asDaggerProvider(assetRepositoryProvider));
  }

  public static ImageSelectViewModel_Factory create(
      Provider<AssetRepository> assetRepositoryProvider) {
    return new ImageSelectViewModel_Factory(assetRepositoryProvider);
  }

  public static ImageSelectViewModel newInstance(AssetRepository assetRepository) {
    return new ImageSelectViewModel(assetRepository);
  }
}
