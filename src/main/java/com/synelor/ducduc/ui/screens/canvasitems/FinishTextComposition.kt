/*
 * Flattens the canvas items into one widthPx by heightPx bitmap; a non-null result is kept as
 * compositeBitmap before leaving the screen, while null keeps the screen open and shows a toast.
 */
package com.synelor.ducduc.ui.screens.canvasitems

import android.content.Context
import androidx.compose.ui.graphics.asImageBitmap
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.SharedViewModel

fun finishTextComposition(
    canvasItemViewModel: CanvasItemViewModel,
    context: Context,
    widthPx: Int,
    heightPx: Int,
    navController: NavController,
    sharedViewModel: SharedViewModel,
) {
    val bitmap = canvasItemViewModel.createCompositeImage(
        null,
        context,
        widthPx,
        heightPx
    )
    if (bitmap != null) {
        canvasItemViewModel.compositeBitmap = bitmap.asImageBitmap()
        navController.navigateUp()
    } else {
        // Resolved from string resources, so the toast text follows the app's current locale.
        val msg = context.getString(R.string.text_composition_failed)
        sharedViewModel.toast(msg)
    }
}
