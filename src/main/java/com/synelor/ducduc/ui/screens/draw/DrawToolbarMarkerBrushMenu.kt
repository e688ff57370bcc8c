/*
 * Shows the marker's size menu, with the preview tinted in the marker's current color from
 * markerColorState. A size pick is written both to markerSizeState and to the shared brush stroke
 * width, so the slider and the next stroke agree. Dismissing sets showBrushSettingsState to false
 * to close the menu.
 */
package com.synelor.ducduc.ui.screens.draw

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color

@Composable
internal fun ColumnScope.DrawToolbarMarkerBrushMenu(
    drawViewModel: DrawViewModel,
    markerSizeState: MutableIntState,
    markerColorState: MutableState<Color>,
    showBrushSettingsState: MutableState<Boolean>,
) {
    val markerSize by markerSizeState
    val markerBrush = MarkerBrushConfig
    val markerColor by markerColorState
    // markerSize and markerColor are read through delegates, so this menu recomposes when the
    // caller's states change. Setting markerSizeState inside the callback then feeds the new size
    // back into brushSize.
    ToolTip(
        brushSize = markerSize,
        config = markerBrush,
        selectedColor = markerColor,
        showOpacitySelector = false,
        onBrushSizeChange = { size ->
            markerSizeState.intValue = size
            drawViewModel.brushState.strokeWidth = size
        },
        onOpacityChange = { alpha ->
            drawViewModel.brushState.color = drawViewModel.brushState.color.copy(alpha = alpha)
        },
        onDismiss = { showBrushSettingsState.value = false }
    )
}
