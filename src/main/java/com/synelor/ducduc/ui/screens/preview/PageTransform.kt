/*
 * Turns pinch and pan gestures into a clamped zoom and offset for one preview page, writing the
 * new state after each gesture event.
 */
package com.synelor.ducduc.ui.screens.preview

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.detectPageTransform(currentPageState: MutableState<PageTransformState>) {
    detectTransformGestures(panZoomLock = false) { _, pan, zoom, _ ->
        val currentTransformState = currentPageState.value
        // Scale stays between 1 and 5, so scale 4 times zoom 2 gives 8, which is kept at 5.
        val newScale = (currentTransformState.scale * zoom).coerceIn(1f, 5f)

        if (newScale > 1f) {
            // Offsets keep the scaled content covering the view: width 1000 at scale 3 allows plus
            // or minus 1000.
            val maxOffsetX = (size.width * (newScale - 1)) / 2
            val maxOffsetY = (size.height * (newScale - 1)) / 2

            val newOffsetX = (currentTransformState.offsetX + pan.x).coerceIn(-maxOffsetX, maxOffsetX)
            val newOffsetY = (currentTransformState.offsetY + pan.y).coerceIn(-maxOffsetY, maxOffsetY)

            currentPageState.value = PageTransformState(newScale, newOffsetX, newOffsetY)
        } else {
            currentPageState.value = PageTransformState(newScale, 0f, 0f) // Reset offsets when not zoomed
        }
    }
}
