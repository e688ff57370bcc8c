/*
 * Binds drawViewModel to onUndo as a callback that forwards an optional OperationRecord unchanged.
 */
package com.synelor.ducduc.ui.screens.draw

import com.synelor.ducduc.ui.components.board.OperationRecord

class OnUndoAction(private val drawViewModel: DrawViewModel) : (OperationRecord?) -> Unit {
    override fun invoke(record: OperationRecord?) {
        onUndo(drawViewModel, record)
    }
}
