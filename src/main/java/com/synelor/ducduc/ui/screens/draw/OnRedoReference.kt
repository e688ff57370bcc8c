/*
 * Adapts onRedo into a function value that forwards each OperationRecord with the held
 * DrawViewModel.
 */
package com.synelor.ducduc.ui.screens.draw

import com.synelor.ducduc.ui.components.board.OperationRecord

class OnRedoReference(private val drawViewModel: DrawViewModel) : Function1<OperationRecord, Unit> {
    override fun invoke(record: OperationRecord) {
        onRedo(drawViewModel, record)
    }
}
