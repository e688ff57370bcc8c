package com.synelor.ducduc.ui.screens.draw

import com.synelor.ducduc.ui.components.board.PaintBoardViewModel

/**
 * Exposes onSave as a two-Int callback bound to both view models.
 */
class OnSaveReference(private val drawViewModel: DrawViewModel, private val canvasViewModel: PaintBoardViewModel) :
    Function2<Int, Int, Unit> {
    override fun invoke(p1: Int, p2: Int) {
        onSave(drawViewModel, canvasViewModel, p1, p2)
    }
}
