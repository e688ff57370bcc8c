/*
 * Adapts onUndo into a function value that passes each OperationRecord with the held
 * DrawViewModel.
 */
package com.synelor.ducduc.ui.screens.draw

import com.synelor.ducduc.ui.components.board.OperationRecord

class OnUndoReference(private val drawViewModel: DrawViewModel) :
    Function1<OperationRecord, Unit> {
    override fun invoke(record: OperationRecord) {
        onUndo(drawViewModel, record)
    }
}
