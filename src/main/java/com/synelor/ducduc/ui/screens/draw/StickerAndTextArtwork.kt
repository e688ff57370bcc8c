/*
 * Draws the composite bitmap held by the canvas item view model at full size with the canvas
 * corner rounding, taking that model from Hilt unless a caller passes one.
 */
package com.synelor.ducduc.ui.screens.draw

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel
import com.synelor.ducduc.utils.canvasBorderRadius

@Composable
fun StickerAndTextArtwork(
    model: CanvasItemViewModel = hiltViewModel()
) {
    // While the composite bitmap is null nothing is emitted, so the slot stays empty until the
    // model supplies a bitmap.
    model.compositeBitmap?.let {
        Image(
            bitmap = it,
            contentDescription = "composite image",
            modifier = Modifier
                .fillMaxSize()
                .canvasBorderRadius()
        )
    }
}
