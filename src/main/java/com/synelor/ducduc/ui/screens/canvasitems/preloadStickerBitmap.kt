/*
 * Suspends while the view model loads the bitmap for one sticker, keyed by the sticker's path.
 */
package com.synelor.ducduc.ui.screens.canvasitems

import android.content.Context

import com.synelor.ducduc.network.response.Sticker

suspend fun preloadStickerBitmap(
    canvasItemViewModel: CanvasItemViewModel,
    context: Context,
    sticker: Sticker
) {
    canvasItemViewModel.getStickerBitmap(context, sticker.path)
}
