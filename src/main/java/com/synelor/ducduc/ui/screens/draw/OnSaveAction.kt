/*
 * Binds the four view models and the coroutine scope to onSave, giving a callback that needs only
 * a width and a height.
 */
package com.synelor.ducduc.ui.screens.draw

import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel
import kotlinx.coroutines.CoroutineScope

class OnSaveAction(private val drawViewModel: DrawViewModel,
                   private val canvasViewModel: PaintBoardViewModel,
                   private val canvasItemViewModel: CanvasItemViewModel,
                   private val sharedViewModel: SharedViewModel,
                   private val scope: CoroutineScope) : (Int, Int) -> Unit {
    /**
     * The caller supplies width and height at save time, and they are passed after the bound
     * values, in onSave's parameter order.
     */
    override fun invoke(width: Int, height: Int) {
        onSave(
            drawViewModel,
            canvasViewModel,
            canvasItemViewModel,
            sharedViewModel,
            scope,
            width,
            height
        )
    }
}
