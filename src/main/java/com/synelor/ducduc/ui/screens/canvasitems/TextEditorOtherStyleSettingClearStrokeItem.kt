package com.synelor.ducduc.ui.screens.canvasitems

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import kotlin.jvm.functions.Function3

// Leading entry of the stroke color row that clears the stroke (TextEditorScreen.kt:528)
internal class TextEditorOtherStyleSettingClearStrokeItem(
    private val viewModel: CanvasItemViewModel
) : Function3<LazyItemScope, Composer, Int, Unit> {
  /**
   * Takes no index because this is one fixed entry. composer and changed pass through untouched to
   * the drawing function.
   */
  override fun invoke(
    itemScope: LazyItemScope,
    composer: Composer,
    changed: Int,
  ) {
      textEditorOtherStyleSettingLambda17(viewModel, itemScope, composer, changed)
  }
}
