package com.synelor.ducduc.ui.screens.canvasitems

import androidx.compose.ui.graphics.Color

// Applies the picked text color to the selected item and remembers it for new text
internal class TextEditorOtherStyleSettingTextColorChanged(
    private val viewModel: CanvasItemViewModel
) : Function1<Color, Unit> {
  override fun invoke(color: Color) {
      viewModel.updateTextStyle(color = color)
      // Kept apart from the item update so later text can start with this color.
      viewModel.selectedTextColor = color
  }
}
