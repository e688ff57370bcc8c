/*
 * Renders the current artwork to a bitmap and opens the general image preview for it.
 */
package com.synelor.ducduc.ui.screens.draw

import android.content.Context
import androidx.compose.ui.graphics.asImageBitmap
import androidx.navigation.NavController
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel

suspend fun navigateToArtworkPreview(
    context: Context,
    drawViewModel: DrawViewModel,
    canvasItemViewModel: CanvasItemViewModel,
    sharedViewModel: SharedViewModel,
    canvasViewModel: PaintBoardViewModel,
    navController: NavController
) {
    // The bitmap is stored on the shared view model before navigating so the preview screen can
    // read it. The user query value is empty when me or its userName is null.
    processArtworkImage(context, drawViewModel, canvasItemViewModel, false) { bitmap ->
        sharedViewModel.currentGeneralImageBitmap = bitmap.asImageBitmap()
        val userName = sharedViewModel.me?.userName.orEmpty()
        navigateWithState(
            "general_image_preview?user=$userName",
            sharedViewModel,
            drawViewModel,
            canvasViewModel,
            navController
        )
    }
}
