package com.synelor.ducduc.ui.components.snackbar

import androidx.compose.animation.core.animate
import androidx.compose.animation.core.spring
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.offset
import androidx.compose.material3.SnackbarData
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

/**
 * Snackbar content. A tap dismisses it; an upward drag past 50 units dismisses it, and a shorter
 * drag springs back.
 */
val lambda1: @Composable (SnackbarData) -> Unit = { data ->
    var offsetY by remember {
        mutableFloatStateOf(0f)
    }
    val gestureScope = rememberCoroutineScope()
    CustomSnackBar(
        data = data,
        modifier = Modifier
            .pointerInput(Unit) {
                detectTapGestures(
                    onTap = {
                        data.dismiss()
                    }
                )
            }
            .pointerInput(Unit) {
                // Runs in its own pointerInput block, apart from the tap detector.
                detectDragGestures(
                    onDragStart = {

                    },
                    onDragEnd = {
                        // Dragged far enough upwards: dismiss, otherwise spring back
                        if (offsetY < -50f) {
                            data.dismiss()
                            // Returning here skips the spring-back, so a dismissed snackbar is not
                            // animated back.
                            return@detectDragGestures
                        }
                        gestureScope.launch {
                            // Animates from wherever the drag stopped back to 0.
                            animate(
                                initialValue = offsetY,
                                targetValue = 0f,
                                animationSpec = spring()
                            ) { value, _ ->
                                offsetY = value
                            }
                        }
                    },
                    onDrag = { _, dragAmount ->
                        if (dragAmount.y < 0f) {
                            // Downward movement is ignored, so the offset only grows upward.
                            offsetY += dragAmount.y
                            if (offsetY > 0f) {
                                // Keeps the offset at or above the resting position (never
                                // positive).
                                offsetY = 0f
                            }
                        }
                    }
                )
            }
            .offset(y = offsetY.dp)
            .graphicsLayer {
                alpha = 1.0f - (offsetY / 100f).coerceIn(0f, 1f)
            }
    )
}
