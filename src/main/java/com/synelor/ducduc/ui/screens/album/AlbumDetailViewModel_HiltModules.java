/*
 * Registers AlbumDetailViewModel with Hilt. BindsModule places the instance into a ViewModel map
 * under a lazily resolved class key, and KeyModule places true under that key. The two annotations
 * must name the same class to match.
 */
package com.synelor.ducduc.ui.screens.album;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AlbumDetailViewModel_HiltModules {
  private AlbumDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AlbumDetailViewModel.class)
    public abstract ViewModel binds(AlbumDetailViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AlbumDetailViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
