/*
 * Builds AlbumDetailViewModel for Dagger from one PostsRepository provider. Each get() asks that
 * provider for a repository and passes it to the constructor through newInstance. Both create
 * overloads reach the same constructor.
 */
package com.synelor.ducduc.ui.screens.album;

import com.synelor.ducduc.repository.PostsRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AlbumDetailViewModel_Factory implements Factory<AlbumDetailViewModel> {
  private final Provider<PostsRepository> postsRepositoryProvider;

  public AlbumDetailViewModel_Factory(Provider<PostsRepository> postsRepositoryProvider) {
    this.postsRepositoryProvider = postsRepositoryProvider;
  }

  @Override
  public AlbumDetailViewModel get() {
    return newInstance(postsRepositoryProvider.get());
  }

  public static AlbumDetailViewModel_Factory create(
      javax.inject.Provider<PostsRepository> postsRepositoryProvider) {
    // The javax.inject provider is wrapped so this overload can share the constructor that takes
    // Dagger's Provider type.
    return new AlbumDetailViewModel_Factory(Providers.asDaggerProvider(postsRepositoryProvider));
  }

  public static AlbumDetailViewModel_Factory create(
      Provider<PostsRepository> postsRepositoryProvider) {
    return new AlbumDetailViewModel_Factory(postsRepositoryProvider);
  }

  public static AlbumDetailViewModel newInstance(PostsRepository postsRepository) {
    return new AlbumDetailViewModel(postsRepository);
  }
}
