/*
 * Builds GalleryViewModel objects for Dagger: the stored ArtworkRepository provider is resolved in
 * get, and the value is passed to newInstance, which calls the constructor.
 */
package com.synelor.ducduc.ui.screens.gallery;

import com.synelor.ducduc.repository.ArtworkRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class GalleryViewModel_Factory implements Factory<GalleryViewModel> {
  private final Provider<ArtworkRepository> artworkRepositoryProvider;

  public GalleryViewModel_Factory(Provider<ArtworkRepository> artworkRepositoryProvider) {
    this.artworkRepositoryProvider = artworkRepositoryProvider;
  }

  /**
   * Queries the provider again on every call, so each call returns a new view model. Whether the
   * repository is shared depends on how its provider is bound.
   */
  @Override
  public GalleryViewModel get() {
    return newInstance(artworkRepositoryProvider.get());
  }

  /**
   * Wraps the javax.inject provider with Providers.asDaggerProvider, so both create overloads
   * reach the same constructor.
   */
  public static GalleryViewModel_Factory create(
      javax.inject.Provider<ArtworkRepository> artworkRepositoryProvider) {
    return new GalleryViewModel_Factory(Providers.asDaggerProvider(artworkRepositoryProvider));
  }

  public static GalleryViewModel_Factory create(
      Provider<ArtworkRepository> artworkRepositoryProvider) {
    return new GalleryViewModel_Factory(artworkRepositoryProvider);
  }

  public static GalleryViewModel newInstance(ArtworkRepository artworkRepository) {
    return new GalleryViewModel(artworkRepository);
  }
}
