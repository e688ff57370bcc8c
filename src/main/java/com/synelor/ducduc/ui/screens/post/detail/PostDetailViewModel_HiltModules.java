/*
 * Registers PostDetailViewModel twice under one lazy class key. BindsModule maps the key to the
 * ViewModel binding, and KeyModule maps it to true, so the presence of the class can be checked
 * without creating it.
 */
package com.synelor.ducduc.ui.screens.post.detail;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PostDetailViewModel_HiltModules {
  private PostDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(PostDetailViewModel.class)
    public abstract ViewModel binds(PostDetailViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The boolean value carries no data beyond marking the key as present.
     */
    @Provides
    @IntoMap
    @LazyClassKey(PostDetailViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
