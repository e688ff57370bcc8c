/*
 * Binds the draw view model to onUndo so it can serve as a callback taking an OperationRecord.
 */
package com.synelor.ducduc.ui.screens.draw

import com.synelor.ducduc.ui.components.board.OperationRecord

class FreeStyleUndoHandler(
    private val drawViewModel: DrawViewModel
): (OperationRecord) -> Unit {
    override fun invoke(undoItem: OperationRecord) {
        onUndo(drawViewModel, undoItem)
    }
}
