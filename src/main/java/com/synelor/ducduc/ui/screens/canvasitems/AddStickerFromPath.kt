/*
 * Loads the bitmap at the given path and either swaps it into the selected canvas item or adds it
 * as a new sticker. Only a new sticker is reported. A failed load shows a localized toast instead.
 */
package com.synelor.ducduc.ui.screens.canvasitems

import android.content.Context
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.screens.draw.DrawViewModel
import com.synelor.ducduc.ui.screens.draw.getToolProps
import com.synelor.ducduc.utils.ReportAddSticker

// 添加贴纸或替换已选定的贴纸
suspend fun addStickerFromPath(
    canvasItemViewModel: CanvasItemViewModel,
    context: Context,
    path: String,
    drawViewModel: DrawViewModel,
    paintBoardViewModel: PaintBoardViewModel,
    sharedViewModel: SharedViewModel
) {
    val bitmap = canvasItemViewModel.getStickerBitmap(context, path)
    if (bitmap != null) {
        // Having a selected item means replacement, so that branch sends no add-sticker report.
        if (canvasItemViewModel.selectedItem != null) {
            canvasItemViewModel.updateStickerBitmap(bitmap)
        } else {
            canvasItemViewModel.addSticker(bitmap)
            ReportAddSticker(getToolProps(drawViewModel,
                paintBoardViewModel, canvasItemViewModel, sharedViewModel))
        }
    } else {
        val failMsg = context.getString(R.string.sticker_add_failed)
        sharedViewModel.toast(failMsg)
    }

}
