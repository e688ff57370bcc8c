/*
 * Adapts the shared onUndo routine to a function taking one OperationRecord, so the line-art page
 * can hand it to an undo callback. Its six captured values and the record are forwarded to onUndo
 * in the same order LineArtOnRedo uses for onRedo, so both directions get the same context.
 */
package com.synelor.ducduc.ui.screens.draw

import android.content.Context
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.board.OperationRecord
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * 对线稿绘图页面的撤销按钮进行操作
 * 撤销给定的操作记录
 */

private class LineArtOnUndo(
    private val drawViewModel: DrawViewModel,
    private val canvasViewModel: PaintBoardViewModel,
    private val canvasItemViewModel: CanvasItemViewModel,
    private val sharedViewModel: SharedViewModel,
    private val scope: CoroutineScope,
    private val context: Context
) : (OperationRecord) -> Unit {
    override fun invoke(history: OperationRecord) {
        onUndo(
            drawViewModel,
            canvasViewModel,
            canvasItemViewModel,
            sharedViewModel,
            scope,
            context,
            history
        )
    }
}
