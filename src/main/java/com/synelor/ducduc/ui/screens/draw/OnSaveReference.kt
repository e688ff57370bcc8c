/*
 * Packages onSave as a two-Int function value in two forms: a class bound to the draw and board
 * view models, and a composable that also captures the canvas-item and shared view models and a
 * coroutine scope. The Int pair means width and height in the class but quality and a size limit
 * in the composable.
 */
package com.synelor.ducduc.ui.screens.draw

import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel
import kotlinx.coroutines.CoroutineScope

class OnSaveReference(private val drawViewModel: DrawViewModel, private val canvasViewModel: PaintBoardViewModel) :
    Function2<Int, Int, Unit> {
    override fun invoke(width: Int, height: Int) {
        onSave(drawViewModel, canvasViewModel, width, height)
    }
}

@Composable
private fun OnSaveReference(
    drawViewModel: DrawViewModel,
    canvasViewModel: PaintBoardViewModel,
    canvasItemViewModel: CanvasItemViewModel,
    sharedViewModel: SharedViewModel,
    scope: CoroutineScope,
): (Int, Int) -> Unit {
    // Every captured dependency is a key, so a new lambda is built only when one of them changes.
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
