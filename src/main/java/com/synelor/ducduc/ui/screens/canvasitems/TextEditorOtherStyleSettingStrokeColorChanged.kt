package com.synelor.ducduc.ui.screens.canvasitems

import androidx.compose.ui.graphics.Color

// Applies the picked stroke color to the selected item and remembers it for new text
internal class TextEditorOtherStyleSettingStrokeColorChanged(
    private val viewModel: CanvasItemViewModel
) : Function1<Color, Unit> {
  override fun invoke(color: Color) {
      viewModel.updateTextStyle(strokeColor = color)
      // Kept apart from the item update so later text can start with this stroke color.
      viewModel.selectedStrokeColor = color
  }
}
