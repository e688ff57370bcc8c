/*
 * Wraps onRedo as a one-argument callback: the view models, scope and context are fixed at
 * construction, and each call forwards them together with the OperationRecord it receives.
 */
package com.synelor.ducduc.ui.screens.draw

import android.content.Context
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.board.OperationRecord
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel
import kotlinx.coroutines.CoroutineScope

private class DoodleOnRedoReference(private val drawViewModel: DrawViewModel, private val canvasViewModel: PaintBoardViewModel, private val canvasItemViewModel: CanvasItemViewModel, private val sharedViewModel: SharedViewModel, private val scope: CoroutineScope, private val context: Context) : Function1<OperationRecord, Unit> {
    override fun invoke(record: OperationRecord) {
        // Arguments keep onRedo's order, with the record last.
        onRedo(drawViewModel, canvasViewModel, canvasItemViewModel, sharedViewModel, scope, context, record)
    }
}
