/*
 * Shows the pen's brush menu with both a size picker and an opacity picker. Size picks go to
 * penSizeState and the brush stroke width. Opacity picks change only the alpha of
 * drawViewModel.brushState.color, and dismissing hides the menu.
 */
package com.synelor.ducduc.ui.screens.draw

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color

@Composable
internal fun ColumnScope.DrawToolbarPenBrushMenu(
    drawViewModel: DrawViewModel,
    penSizeState: MutableIntState,
    penColorState: MutableState<Color>,
    showBrushSettingsState: MutableState<Boolean>,
) {
    val penSize by penSizeState
    val penBrush = PenBrushConfig
    val penColor by penColorState
    // An opacity change copies the current brush color with just its alpha replaced. For example,
    // a red brush at alpha 1.0 moved to 0.5 stays red at half alpha. penColorState itself is not
    // updated here.
    ToolTip(
        brushSize = penSize,
        config = penBrush,
        selectedColor = penColor,
        showOpacitySelector = true,
        onBrushSizeChange = { size ->
            penSizeState.intValue = size
            drawViewModel.brushState.strokeWidth = size
        },
        onOpacityChange = { alpha ->
            drawViewModel.brushState.color = drawViewModel.brushState.color.copy(alpha = alpha)
        },
        onDismiss = {
            showBrushSettingsState.value = false
        }
    )
}
