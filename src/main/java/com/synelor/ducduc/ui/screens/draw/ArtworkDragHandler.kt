/*
 * Lets the user drag the artwork image and drop it onto the paint board as a background image. A
 * drag start launches processArtworkImage to build the bitmap. Each drag step adds to the pointer
 * offset and refreshes canPlaceImage. A drop inside the board reports the action and calls
 * addBackgroundImage. The handler shares its state through the MutableState fields passed in, and
 * both drag end and drag cancel reset isDragging and draggedBitmap.
 */
package com.synelor.ducduc.ui.screens.draw

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel
import com.synelor.ducduc.utils.ReportApplyArtworkToDoodle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ArtworkDragHandler(private val scope: CoroutineScope,
                         private val context: Context,
                         private val drawViewModel: DrawViewModel,
                         private val canvasItemViewModel: CanvasItemViewModel,
                         private val draggedBitmap: MutableState<Bitmap?>,
                         private val isDragging: MutableState<Boolean>,
                         private val artworkImagePosition: MutableState<Offset>,
                         private val startPosition: MutableState<Offset>,
                         private val dragOffset: MutableState<Offset>,
                         private val paintBoardPosition: MutableState<Offset>,
                         private val paintBoardSize: MutableState<Size>,
                         private val canvasViewModel: PaintBoardViewModel,
                         private val sharedViewModel: SharedViewModel,
                         private val canPlaceImage: MutableState<Boolean>) : PointerInputEventHandler {
    /**
     * Counts drags so that late bitmaps are ignored: a drag start takes a new value, and drag end
     * and drag cancel each raise it again. Example: a drag starts with 1 and ends at 2, so a
     * bitmap callback still holding 1 is dropped.
     */
    private var dragGeneration = 0

    override suspend fun PointerInputScope.invoke() = detectDragGestures(
        onDragStart = { offset ->
            val generation = ++dragGeneration
            dragOffset.value = Offset.Zero
            scope.launch {
                processArtworkImage(
                    context,
                    drawViewModel,
                    canvasItemViewModel,
                    true,
                    onBitmapProcessed = { bitmap ->
                        if (generation == dragGeneration) {
                            draggedBitmap.value = bitmap
                            isDragging.value = true
                            // Anchors the drag at the touched point: artwork at (100, 200) touched
                            // at (10, 5) gives (110, 205), and a later drag of (30, 0) puts the
                            // pointer at (140, 205).
                            startPosition.value = artworkImagePosition.value + offset
                        }
                    }
                )
            }
        },
        onDrag = { change, dragAmount ->
            change.consume()
            dragOffset.value += dragAmount

            val currentPosition = startPosition.value + dragOffset.value
            canPlaceImage.value = isPositionInPaintBoard(
                currentPosition, paintBoardPosition.value, paintBoardSize.value
            )
        },
        onDragEnd = {
            val currentPosition = startPosition.value + dragOffset.value

            if (isPositionInPaintBoard(
                    currentPosition, paintBoardPosition.value, paintBoardSize.value
                )
            ) {
                // If the drop comes before the bitmap is ready, draggedBitmap is null and nothing
                // is placed; let captures the bitmap, so the reset below does not affect the
                // launched work.
                draggedBitmap.value?.let { bitmap ->
                    scope.launch {
                        ReportApplyArtworkToDoodle(
                            getToolProps(
                                drawViewModel,
                                canvasViewModel,
                                canvasItemViewModel,
                                sharedViewModel
                            )
                        )
                        canvasViewModel.addBackgroundImage(bitmap)
                    }
                }
            }

            dragGeneration++
            isDragging.value = false
            draggedBitmap.value = null
        },

        onDragCancel = {
            dragGeneration++
            isDragging.value = false
            draggedBitmap.value = null
        }
    )
}
