/*
 * Holds the current brush settings as Compose snapshot state, so any composable reading
 * strokeWidth, color or brushType recomposes when one changes.
 */
package com.synelor.ducduc.ui.screens.draw

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import com.synelor.ducduc.ui.components.board.BrushType

class BrushState {
    var strokeWidth by mutableIntStateOf(10)
    var color by mutableStateOf(Color.Black)
    var brushType by mutableStateOf(BrushType.Normal)
}
