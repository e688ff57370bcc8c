/*
 * Loads the artwork for a drag that is starting. When processArtworkImage delivers its rotated
 * bitmap, the loader writes it into the drag state shared with the caller, which makes the dragged
 * preview visible. The isCurrent check lets a load that finishes late be dropped.
 */
package com.synelor.ducduc.ui.screens.draw

import android.content.Context
import android.graphics.Bitmap

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel

class FreeStyleArtworkLoader(
    private val context: Context,
    private val drawViewModel: DrawViewModel,
    private val canvasItemViewModel: CanvasItemViewModel,
    private val offset: Offset,
    private val draggedBitmap: MutableState<Bitmap?>,
    private val isDragging: MutableState<Boolean>,
    private val artworkImagePosition: MutableState<Offset>,
    private val startPosition: MutableState<Offset>,
    private val dragOffset: MutableState<Offset>,
    private val isCurrent: () -> Boolean = { true }
) {
    suspend fun execute() {
        processArtworkImage(
            context = context,
            drawViewModel = drawViewModel,
            canvasItemViewModel = canvasItemViewModel,
            isDraggingMode = true
        ) { rotatedBitmap ->
            // A drag that has already ended or been cancelled ignores its bitmap.
            if (!isCurrent()) return@processArtworkImage
            draggedBitmap.value = rotatedBitmap
            isDragging.value = true
            // The drag starts at the artwork's position plus the touch point inside it. For
            // example, artwork at (100, 200) touched at (10, 5) starts at (110, 205).
            startPosition.value = artworkImagePosition.value + offset
        }
    }
}
