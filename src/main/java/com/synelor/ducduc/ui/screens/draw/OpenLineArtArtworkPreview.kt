/*
 * Has processArtworkImage produce a bitmap from the line-art artwork, stores it in
 * SharedViewModel.currentGeneralImageBitmap, then navigates to the general image preview. The body
 * is the same as openInpaintArtworkPreview, including the false flag and the route.
 */
package com.synelor.ducduc.ui.screens.draw

import android.content.Context
import androidx.compose.ui.graphics.asImageBitmap
import androidx.navigation.NavController
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel

internal suspend fun openLineArtArtworkPreview(
    context: Context,
    drawViewModel: DrawViewModel,
    canvasItemViewModel: CanvasItemViewModel,
    sharedViewModel: SharedViewModel,
    canvasViewModel: PaintBoardViewModel,
    navController: NavController
) {
    processArtworkImage(context, drawViewModel, canvasItemViewModel, false) { bitmap ->
        with(sharedViewModel) {
            currentGeneralImageBitmap = bitmap.asImageBitmap()
            // A null me gives an empty user name, so the route is still built and navigation still
            // happens.
            val userName = me?.userName ?: ""
            navigateWithState(
                "general_image_preview?user=${userName}",
                sharedViewModel,
                drawViewModel,
                canvasViewModel,
                navController
            )
        }
    }
}
