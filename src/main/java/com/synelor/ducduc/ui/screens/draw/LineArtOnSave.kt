/*
 * Packages the line-art page's save action as a two-Int function object, capturing the view
 * models, coroutine scope and context once and forwarding them to onSave on each call.
 */
package com.synelor.ducduc.ui.screens.draw

import android.content.Context
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * 对线稿绘图页面的保存按钮进行操作
 */

private class LineArtOnSave(
    private val drawViewModel: DrawViewModel,
    private val canvasViewModel: PaintBoardViewModel,
    private val canvasItemViewModel: CanvasItemViewModel,
    private val sharedViewModel: SharedViewModel,
    private val scope: CoroutineScope,
    private val context: Context
) : (Int, Int) -> Unit {
    /**
     * Both Int arguments go through unchanged as hasArtworks and hasShapes; no check or conversion
     * happens here.
     */
    override fun invoke(hasArtworks: Int, hasShapes: Int) {
        onSave(
            drawViewModel,
            canvasViewModel,
            canvasItemViewModel,
            sharedViewModel,
            scope,
            context,
            hasArtworks,
            hasShapes
        )
    }
}
