/*
 * Builds one composite image from the canvas items at the given display size in pixels, stores it
 * on the view model as an ImageBitmap and returns to the previous screen. If composition yields
 * null, it stays on the current screen and shows a failure toast.
 */
package com.synelor.ducduc.ui.screens.canvasitems

import android.content.Context

import androidx.compose.ui.graphics.asImageBitmap
import androidx.navigation.NavController

import com.synelor.ducduc.R
import com.synelor.ducduc.ui.SharedViewModel

fun createCompositeAndNavigate(
    canvasItemViewModel: CanvasItemViewModel,
    context: Context,
    widthPx: Int,
    heightPx: Int,
    navController: NavController,
    sharedViewModel: SharedViewModel
) {
    val composite = canvasItemViewModel.createCompositeImage(
        bitmap = null,
        context = context,
        displayWidthPx = widthPx,
        displayHeightPx = heightPx
    )
    composite?.let {
        // The bitmap is stored before navigateUp so it is already set when the previous screen
        // becomes active.
        canvasItemViewModel.compositeBitmap = it.asImageBitmap()
        navController.navigateUp()
    } ?: run {
        sharedViewModel.toast(context.getString(R.string.sticker_composition_failed))
    }
}
