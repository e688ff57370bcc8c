/*
 * Builds DrawViewModel instances for dependency injection from four dependencies: an image
 * repository, a posts repository, a resource API and a sticker API. Each get() call pulls one
 * value from every stored provider, in constructor order, and hands them to newInstance.
 * newInstance calls the DrawViewModel constructor, so each call yields a new view model. The
 * create overloads take either javax or Dagger providers, and the javax form wraps each one
 * through Providers.asDaggerProvider first.
 */
package com.synelor.ducduc.ui.screens.draw;

import com.synelor.ducduc.network.ResourceApi;
import com.synelor.ducduc.network.StickerApi;
import com.synelor.ducduc.repository.ImageRepository;
import com.synelor.ducduc.repository.PostsRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class DrawViewModel_Factory implements Factory<DrawViewModel> {
  private final Provider<ImageRepository> imageRepositoryProvider;

  private final Provider<PostsRepository> postsRepositoryProvider;

  private final Provider<ResourceApi> resourceApiProvider;

  private final Provider<StickerApi> stickerApiProvider;

  public DrawViewModel_Factory(Provider<ImageRepository> imageRepositoryProvider,
      Provider<PostsRepository> postsRepositoryProvider,
      Provider<ResourceApi> resourceApiProvider, Provider<StickerApi> stickerApiProvider) {
    this.imageRepositoryProvider = imageRepositoryProvider;
    this.postsRepositoryProvider = postsRepositoryProvider;
    this.resourceApiProvider = resourceApiProvider;
    this.stickerApiProvider = stickerApiProvider;
  }

  @Override
  public DrawViewModel get() {
    // Providers are queried on every call rather than once at construction, so whether a
    // dependency is shared across view models depends on how each provider is scoped.
    return newInstance(imageRepositoryProvider.get(), postsRepositoryProvider.get(), resourceApiProvider.get(), stickerApiProvider.get());
  }

  public static DrawViewModel_Factory create(
      javax.inject.Provider<ImageRepository> imageRepositoryProvider,
      javax.inject.Provider<PostsRepository> postsRepositoryProvider,
      javax.inject.Provider<ResourceApi> resourceApiProvider,
      javax.inject.Provider<StickerApi> stickerApiProvider) {
    return new DrawViewModel_Factory(Providers.asDaggerProvider(imageRepositoryProvider), Providers.asDaggerProvider(postsRepositoryProvider), Providers.asDaggerProvider(resourceApiProvider), Providers.asDaggerProvider(stickerApiProvider));
  }

  public static DrawViewModel_Factory create(Provider<ImageRepository> imageRepositoryProvider,
      Provider<PostsRepository> postsRepositoryProvider,
      Provider<ResourceApi> resourceApiProvider, Provider<StickerApi> stickerApiProvider) {
    return new DrawViewModel_Factory(imageRepositoryProvider, postsRepositoryProvider, resourceApiProvider, stickerApiProvider);
  }

  /**
   * Argument order must match the DrawViewModel constructor; the four parameter types all differ,
   * so a swapped pair would fail to compile rather than pass silently.
   */
  public static DrawViewModel newInstance(ImageRepository imageRepository,
      PostsRepository postsRepository, ResourceApi resourceApi, StickerApi stickerApi) {
    return new DrawViewModel(imageRepository, postsRepository, resourceApi, stickerApi);
  }
}
