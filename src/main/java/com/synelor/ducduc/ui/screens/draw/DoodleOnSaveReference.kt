/*
 * Wraps onSave as a two-argument callback, fixing the view models, scope and context at
 * construction and forwarding the width and height of each call, in that order.
 */
package com.synelor.ducduc.ui.screens.draw

import android.content.Context
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel
import kotlinx.coroutines.CoroutineScope

private class DoodleOnSaveReference(private val drawViewModel: DrawViewModel, private val canvasViewModel: PaintBoardViewModel, private val canvasItemViewModel: CanvasItemViewModel, private val sharedViewModel: SharedViewModel, private val scope: CoroutineScope, private val context: Context) : Function2<Int, Int, Unit> {
    override fun invoke(width: Int, height: Int) {
        onSave(drawViewModel, canvasViewModel, canvasItemViewModel, sharedViewModel, scope, context, width, height)
    }
}
