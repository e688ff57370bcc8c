/*
 * Lets the user drag an artwork image onto the paint board and drop it there as a background.
 * DragGestureHandler passes four callbacks to detectDragGestures. Drag start renders the artwork
 * to a bitmap asynchronously, each move adds up the pointer offset and flags whether the point is
 * over the board, and end or cancel clears the drag state. All drag state is held in MutableState
 * values supplied by the caller, so readers of that state see each update. A counter shared by the
 * callbacks ties each rendered bitmap to the drag that requested it.
 */
package com.synelor.ducduc.ui.screens.draw

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel
import com.synelor.ducduc.utils.ReportApplyArtworkToDoodle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class DragGestureHandler(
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
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Render the artwork into a bitmap and start dragging it from the touched point
        var dragId = 0
        // startPosition puts the touch point into the same coordinates as artworkImagePosition, so
        // artwork at (100, 200) touched at (10, 5) gives (110, 205).
        val onDragStart: (Offset) -> Unit = {
            val id = ++dragId
            startPosition.value = artworkImagePosition.value + it
            dragOffset.value = Offset.Zero
            scope.launch {
                processArtworkImage(
                    context,
                    drawViewModel,
                    canvasItemViewModel,
                    true
                ) { bitmap ->
                    // A drag that has already ended or been cancelled ignores its bitmap.
                    if (id == dragId) {
                        draggedBitmap.value = bitmap
                        isDragging.value = true
                    }
                }
            }
        }

        // Dropping inside the paint board applies the dragged bitmap as background
        val onDragEnd: () -> Unit = {
            if (isPositionInPaintBoard(
                    startPosition.value + dragOffset.value,
                    paintBoardPosition.value,
                    paintBoardSize.value,
                )
            ) {
                // The bitmap is captured here, before the state is cleared below, so the launched
                // coroutine still holds it. If rendering has not finished, the value is null and
                // the drop does nothing.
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
            dragId++
            isDragging.value = false
            draggedBitmap.value = null
        }

        val onDragCancel: () -> Unit = {
            dragId++
            isDragging.value = false
            draggedBitmap.value = null
        }

        val onDrag: (PointerInputChange, Offset) -> Unit = { change, offset ->
            change.consume()
            dragOffset.value = dragOffset.value + offset
            canPlaceImage.value = isPositionInPaintBoard(
                startPosition.value + dragOffset.value,
                paintBoardPosition.value,
                paintBoardSize.value
            )
        }

        // The callbacks are passed in the parameter order onDragStart, onDragEnd, onDragCancel,
        // onDrag.
        detectDragGestures(onDragStart, onDragEnd, onDragCancel, onDrag)
    }
}
