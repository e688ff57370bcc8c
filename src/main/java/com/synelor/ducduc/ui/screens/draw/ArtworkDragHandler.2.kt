package com.synelor.ducduc.ui.screens.draw

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.widget.Toast
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Lets the generated artwork be dragged onto the paint board, where it is added as a background image. */
class ArtworkDragHandler(
    private val drawViewModel: DrawViewModel,
    private val context: Context,
    private val draggedBitmap: MutableState<Bitmap?>,
    private val isDragging: MutableState<Boolean>,
    private val artworkImagePosition: MutableState<Offset>,
    private val startPosition: MutableState<Offset>,
    private val dragOffset: MutableState<Offset>,
    private val paintBoardPosition: MutableState<Offset>,
    private val paintBoardSize: MutableState<Size>,
    private val scope: CoroutineScope,
    private val canvasViewModel: PaintBoardViewModel,
    private val canPlaceImage: MutableState<Boolean>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Runs at drag start. With no artwork, nothing is set, so the drag has no visible effect.
        detectDragGestures({
            val artwork = drawViewModel.generationState.artwork
            if (artwork != null) {
                try {
                    // If decoding throws, the toast shows and isDragging stays false.
                    val bytes = Base64.decode(artwork, 0)
                    draggedBitmap.value = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    isDragging.value = true
                    // Adds the artwork's position to the touch point, e.g. artwork (100,200) +
                    // touch (10,5) = (110,205).
                    startPosition.value = artworkImagePosition.value + it
                    dragOffset.value = Offset.Zero
                } catch (e: Exception) {
                    Toast.makeText(context, context.getString(R.string.parse_image_failure), Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }, {
            // Read before the reset below clears draggedBitmap, because the coroutine uses this
            // copy.
            val srcBitmap = draggedBitmap.value
            if (isPositionInPaintBoard(
                    startPosition.value + dragOffset.value,
                    paintBoardPosition.value,
                    paintBoardSize.value
                )
            ) {
                if (srcBitmap != null) scope.launch {
                    canvasViewModel.addBackgroundImage(srcBitmap)
                }
            }
            // The reset runs whether or not the drop landed on the board.
            isDragging.value = false
            draggedBitmap.value = null
        }, { isDragging.value = false
            draggedBitmap.value = null }, { change: PointerInputChange, dragAmount: Offset ->
            change.consume()
            // Adds up the movement since drag start, so start plus offset is the pointer position.
            dragOffset.value += dragAmount
            canPlaceImage.value = isPositionInPaintBoard(
                startPosition.value + dragOffset.value,
                paintBoardPosition.value,
                paintBoardSize.value
            )
        })
    }
}
