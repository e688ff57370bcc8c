package com.synelor.ducduc.ui.screens.draw

import android.graphics.Bitmap
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.asAndroidBitmap

/**
 * DrawScreen's first board call: the board (MainScreen) reports each drag with its preview
 * boundary, and a dragged mask, which DrawScreen shows as the floating preview (showPreview,
 * previewBitmap, previewBoundary, dragOffset). Left out of the build: no board in the tree takes
 * callback, generationState, onTapMask or onDragMask (DrawBoard takes the board view model only),
 * so DrawScreen draws DrawBoard and its preview is never shown.
 */
@Composable
fun BoxWithConstraintsScope.DrawScreenBoard(
    drawViewModel: DrawViewModel,
    showPreview: MutableState<Boolean>,
    pan: MutableState<Offset>,
    previewBitmap: MutableState<Bitmap?>,
    previewBoundary: MutableState<Size>,
    dragShowPlusButton: MutableState<Boolean>,
    dragOffset: MutableState<Offset>,
) {
    MainScreen(
        callback = { _, _, stroke, strokeMask, graffiti, graffitiMask, isDragging, boundary, rect ->
            if (isDragging) {
                previewBoundary.value = boundary
                showPreview.value = true
                // The boundary is truncated by toInt, so it must be at least 1×1 after
                // truncation. createBitmap throws for a zero width or height, such as
                // 0.6.
                previewBitmap.value =
                    Bitmap.createBitmap(
                        boundary.width.toInt(),
                        boundary.height.toInt(),
                        Bitmap.Config.ARGB_8888
                    )
            } else {
                // The preview state is reset together, so a stale bitmap or boundary
                // is not shown on the next drag.
                showPreview.value = false
                previewBitmap.value = null
                previewBoundary.value = Size.Zero
            }
        },
        modifier = Modifier,
        maxHeight = maxHeight,
        generationState = drawViewModel.generationState,
        onTapMask = { artwork, bounds, size ->

        },
        onDragMask = { bitmap, bounds, viewportSize ->
            dragOffset.value = Offset.Zero
            previewBoundary.value = Size(bounds.width.toFloat(), bounds.height.toFloat())
            if (bitmap != null) {
                // Pan is scaled by viewport width. For example, bounds at (40, 60),
                // pan (0.1, 0.2) and a viewport width of 500 give an offset of (90,
                // 160).
                dragOffset.value = with(bounds) {
                    Offset(left.toFloat(), top.toFloat())
                } + Offset(pan.value.x, pan.value.y) * with (viewportSize) {
                    width.toFloat()
                }
                previewBitmap.value = bitmap.asAndroidBitmap()
                showPreview.value = true
            } else {
                dragOffset.value = Offset.Zero
                showPreview.value = false
            }
            dragShowPlusButton.value = false
        }
    )
}
