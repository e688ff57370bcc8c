/*
 * Builds PaintBoardViewModel objects, which take no dependencies, so create() hands out one shared
 * factory from a holder class initialized on first use.
 */
package com.synelor.ducduc.ui.components.board;

import dagger.internal.Factory;

public final class PaintBoardViewModel_Factory implements Factory<PaintBoardViewModel> {
  @Override
  public PaintBoardViewModel get() {
    // The factory is shared, yet each call still constructs a new view model.
    return newInstance();
  }

  public static PaintBoardViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PaintBoardViewModel newInstance() {
    return new PaintBoardViewModel();
  }

  private static final class InstanceHolder {
    static final PaintBoardViewModel_Factory INSTANCE = new PaintBoardViewModel_Factory();
  }
}
