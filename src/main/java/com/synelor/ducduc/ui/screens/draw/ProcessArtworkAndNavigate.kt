/*
 * Wraps processArtworkImage. The bitmap it hands back is stored on sharedViewModel as an
 * ImageBitmap, and only then does navigateWithState open the general image preview route, tagged
 * with the current user's name. This order means the image is already set when navigation happens.
 */
package com.synelor.ducduc.ui.screens.draw

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.navigation.NavController
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel

suspend fun processArtworkAndNavigate(
    context: Context,
    drawViewModel: DrawViewModel,
    canvasItemViewModel: CanvasItemViewModel,
    sharedViewModel: SharedViewModel,
    canvasViewModel: PaintBoardViewModel,
    navController: NavController
) {
    processArtworkImage(context, drawViewModel, canvasItemViewModel, false) { bitmap: Bitmap ->
        sharedViewModel.currentGeneralImageBitmap = bitmap.asImageBitmap()
        // If there is no user, the name is empty, giving the route general_image_preview?user=
        // with no value.
        val userName = sharedViewModel.me?.userName ?: ""
        val route = "general_image_preview?user=$userName"
        navigateWithState(route, sharedViewModel, drawViewModel, canvasViewModel, navController)
    }
}
