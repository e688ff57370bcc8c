/*
 * Shows the eraser's size menu. Each size chosen is written to eraseSizeState and to
 * drawViewModel.brushState.strokeWidth, so the menu and the next stroke use the same width.
 * Dismissing sets showBrushSettingsState to false to hide the menu.
 */
package com.synelor.ducduc.ui.screens.draw

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color

@Composable
internal fun ColumnScope.DrawToolbarEraserBrushMenu(
    drawViewModel: DrawViewModel,
    eraseSizeState: MutableIntState,
    showBrushSettingsState: MutableState<Boolean>,
) {
    val eraseSize by eraseSizeState
    val eraserBrush = EraserBrushConfig
    // The opacity selector is off and no opacity callback is passed, so only the size can change
    // here. The preview color is fixed to black rather than a user color.
    ToolTip(
        brushSize = eraseSize,
        config = eraserBrush,
        selectedColor = Color.Black,
        showOpacitySelector = false,
        onBrushSizeChange = { size ->
            eraseSizeState.intValue = size
            drawViewModel.brushState.strokeWidth = size
        },
        onDismiss = { showBrushSettingsState.value = false }
    )
}
