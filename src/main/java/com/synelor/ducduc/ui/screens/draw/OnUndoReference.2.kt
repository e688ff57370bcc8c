package com.synelor.ducduc.ui.screens.draw

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.synelor.ducduc.ui.components.board.OperationRecord

@Composable
private fun OnUndoReference(drawViewModel: DrawViewModel): (OperationRecord) -> Unit {
    // Keyed on drawViewModel, so recomposition keeps the same lambda instance.
    return remember(drawViewModel) {
        { item -> onUndo(drawViewModel, item) }
    }
}
