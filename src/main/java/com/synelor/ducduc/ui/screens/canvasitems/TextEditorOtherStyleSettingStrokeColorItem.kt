/*
 * Holds the view model and forwards each stroke color entry call, unchanged, to a shared
 * composable body.
 */
package com.synelor.ducduc.ui.screens.canvasitems

import androidx.compose.runtime.Composer
import androidx.compose.foundation.lazy.LazyItemScope
import kotlin.jvm.functions.Function4

// One entry of the stroke color row (TextEditorScreen.kt:549)
internal class TextEditorOtherStyleSettingStrokeColorItem(
    private val viewModel: CanvasItemViewModel
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
  override fun invoke(
    itemScope: LazyItemScope,
    index: Int,
    composer: Composer,
    changed: Int,
  ) {
      // The view model goes first and the other arguments keep their order.
      textEditorOtherStyleSettingLambda19(viewModel, itemScope, index, composer, changed)
  }
}
