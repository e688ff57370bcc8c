/*
 * Builds a PublishViewModel from a single PostsRepository held as a Dagger Provider. get resolves
 * that provider and calls newInstance, which constructs a new view model on every call. One create
 * overload wraps a javax.inject provider first, and the other takes a Dagger provider unchanged.
 */
package com.synelor.ducduc.ui.screens.publish;

import com.synelor.ducduc.repository.PostsRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class PublishViewModel_Factory implements Factory<PublishViewModel> {
  private final Provider<PostsRepository> postsRepositoryProvider;

  public PublishViewModel_Factory(Provider<PostsRepository> postsRepositoryProvider) {
    this.postsRepositoryProvider = postsRepositoryProvider;
  }

  @Override
  public PublishViewModel get() {
    return newInstance(postsRepositoryProvider.get());
  }

  public static PublishViewModel_Factory create(
      javax.inject.Provider<PostsRepository> postsRepositoryProvider) {
    // Providers.asDaggerProvider adapts the standard provider so the constructor only ever
    // receives Dagger providers.
    return new PublishViewModel_Factory(Providers.asDaggerProvider(postsRepositoryProvider));
  }

  public static PublishViewModel_Factory create(
      Provider<PostsRepository> postsRepositoryProvider) {
    return new PublishViewModel_Factory(postsRepositoryProvider);
  }

  public static PublishViewModel newInstance(PostsRepository postsRepository) {
    return new PublishViewModel(postsRepository);
  }
}
