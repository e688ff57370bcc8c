package com.synelor.ducduc.ui.screens.draw

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Returns a save callback that takes quality and limitSize per call and forwards them with the
 * captured view models and scope to onSave.
 */
@Composable
private fun OnSaveReference(
    drawViewModel: DrawViewModel,
    canvasViewModel: PaintBoardViewModel,
    canvasItemViewModel: CanvasItemViewModel,
    sharedViewModel: SharedViewModel,
    scope: CoroutineScope,
): (Int, Int) -> Unit {
    // Keyed on every captured argument, so recomposition reuses one lambda until any of them
    // changes.
    return remember(drawViewModel, canvasViewModel, canvasItemViewModel, sharedViewModel, scope) {
        { quality, limitSize ->
            onSave(
                drawViewModel,
                canvasViewModel,
                canvasItemViewModel,
                sharedViewModel,
                scope,
                quality,
                limitSize
            )
        }
    }
}
