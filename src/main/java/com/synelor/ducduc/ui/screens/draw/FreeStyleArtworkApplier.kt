/*
 * Hands a dropped artwork bitmap to the paint board: it first reports the tool properties gathered
 * from the four view models, then passes the bitmap to addBackgroundImage.
 */
package com.synelor.ducduc.ui.screens.draw

import android.graphics.Bitmap

import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel
import com.synelor.ducduc.utils.ReportApplyArtworkToDoodle

class FreeStyleArtworkApplier(
    private val drawViewModel: DrawViewModel,
    private val canvasViewModel: PaintBoardViewModel,
    private val canvasItemViewModel: CanvasItemViewModel,
    private val sharedViewModel: SharedViewModel,
    private val bitmap: Bitmap
) {
    suspend fun execute() {
        // This runs before addBackgroundImage, so getToolProps reads the view models as they were
        // before the image is added.
        ReportApplyArtworkToDoodle(
            getToolProps(drawViewModel, canvasViewModel, canvasItemViewModel, sharedViewModel)
        )
        canvasViewModel.addBackgroundImage(bitmap)
    }
}
