/*
 * Drives dragging an artwork image onto the paint board. On drag start it launches a
 * FreeStyleArtworkLoader to fetch the bitmap. Each move adds to the drag offset and recomputes
 * whether the current point lies inside the board. A release inside the board launches a
 * FreeStyleArtworkApplier with the dragged bitmap. The MutableState fields are shared with the
 * caller, and dragGeneration ties each asynchronous load to the gesture that started it.
 */
package com.synelor.ducduc.ui.screens.draw

import android.content.Context
import android.graphics.Bitmap

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.PointerInputScope

import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FreeStyleDragHandler(
    private val scope: CoroutineScope,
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
    private val canPlaceImage: MutableState<Boolean>
) {
    /**
     * Rises at each start, end and cancel, so a loader whose captured generation no longer matches
     * knows its gesture is over and discards its bitmap.
     */
    private var dragGeneration = 0

    /**
     * Suspends inside detectDragGestures while the pointer input scope stays active, handling one
     * gesture after another.
     */
    suspend fun execute(pointerInputScope: PointerInputScope) {
        pointerInputScope.detectDragGestures(
            onDragStart = { offset ->
                val generation = ++dragGeneration
                dragOffset.value = Offset.Zero
                scope.launch {
                    // The loader runs in its own coroutine, so its bitmap may arrive after the
                    // gesture has ended. Its check compares the generation captured at start with
                    // the current one: if start sets 3 and the end bumps it to 4, a late load sees
                    // 3 != 4 and does nothing.
                    FreeStyleArtworkLoader(
                        context,
                        drawViewModel,
                        canvasItemViewModel,
                        offset,
                        draggedBitmap,
                        isDragging,
                        artworkImagePosition,
                        startPosition,
                        dragOffset
                    ) { generation == dragGeneration }.execute()
                }
            },
            onDrag = { change, dragAmount ->
                change.consume()
                dragOffset.value += dragAmount

                canPlaceImage.value =
                    isPositionInPaintBoard(
                        startPosition.value + dragOffset.value,
                        paintBoardPosition.value,
                        paintBoardSize.value
                    )
            },
            onDragEnd = {
                // Check if the final drop position is inside the paint board
                val finalPosition = startPosition.value + dragOffset.value
                val isInside = isPositionInPaintBoard(
                    finalPosition,
                    paintBoardPosition.value,
                    paintBoardSize.value
                )

                if (isInside) {
                    // Add the artwork to the canvas as a background image
                    val currentArtworkBitmap = draggedBitmap.value
                    // The bitmap is null if the drop comes before the loader finishes, and then
                    // nothing is applied even inside the board.
                    if (currentArtworkBitmap != null) {
                        // The bitmap is held in a local because the reset below clears
                        // draggedBitmap.value, possibly before this coroutine starts.
                        scope.launch {
                            FreeStyleArtworkApplier(
                                drawViewModel,
                                canvasViewModel,
                                canvasItemViewModel,
                                sharedViewModel,
                                currentArtworkBitmap
                            ).execute()
                        }
                    }
                }

                // Reset drag state
                dragGeneration++
                isDragging.value = false
                draggedBitmap.value = null
            },
            onDragCancel = {
                // Reset drag state
                dragGeneration++
                isDragging.value = false
                draggedBitmap.value = null
            }
        )

    }


}
