/*
 * Decodes a Base64 image and publishes it into a Compose state, composited with the canvas items'
 * bitmap.
 */
package com.synelor.ducduc.ui.screens.publish

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap

import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel
import com.synelor.ducduc.utils.compositeBitmaps
import com.synelor.ducduc.utils.getBitmapFromBase64

import kotlin.jvm.internal.Ref

suspend fun publishLoadBitmap(
    originalBitmap: Ref.ObjectRef<ImageBitmap?>,
    image: String,
    canvasItemViewModel: CanvasItemViewModel,
    bitmapDelegate: MutableState<ImageBitmap?>,
) {
    // The decoded bitmap is kept in the caller's reference, so the uncomposited original stays
    // available alongside the composited result.
    originalBitmap.element = getBitmapFromBase64(image)
    bitmapDelegate.value = compositeBitmaps(
        originalBitmap.element,
        canvasItemViewModel.compositeBitmap,
    )
}
