/*
 * Suspending wrapper that asks the view model to fetch stickers.
 */
package com.synelor.ducduc.ui.screens.canvasitems

suspend fun loadStickers(canvasItemViewModel: CanvasItemViewModel) {
    canvasItemViewModel.getStickers()
}
