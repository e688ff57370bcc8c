/*
 * Adapts onSave into a two-int callback. The view models and coroutine scope are fixed at
 * construction, and only the width and height come from the caller on each call.
 */
package com.synelor.ducduc.ui.screens.draw

import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel

import kotlinx.coroutines.CoroutineScope

class FreeStyleSaveHandler(
    private val drawViewModel: DrawViewModel,
    private val canvasViewModel: PaintBoardViewModel,
    private val canvasItemViewModel: CanvasItemViewModel,
    private val sharedViewModel: SharedViewModel,
    private val scope: CoroutineScope
): (Int, Int) -> Unit {
    /**
     * The width and height are forwarded unchanged after the fixed arguments, in onSave's
     * parameter order.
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
