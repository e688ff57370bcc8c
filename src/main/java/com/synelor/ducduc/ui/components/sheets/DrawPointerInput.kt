package com.synelor.ducduc.ui.components.sheets

import android.util.DisplayMetrics

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.changedToUp
import androidx.compose.ui.input.pointer.changedToUpIgnoreConsumed
import androidx.compose.ui.input.pointer.positionChanged

import com.synelor.ducduc.ui.screens.draw.DrawViewModel

internal suspend fun AwaitPointerEventScope.drawPointerInput(
    forwardPaths: SnapshotStateList<PathData>,
    currentPath: MutableState<Path?>,
    press: MutableState<Boolean>,
    model: DrawViewModel,
    paths: SnapshotStateList<PathData>,
    widthImage: MutableState<Float>,
    heightImage: MutableState<Float>,
    backgroundBitmap: MutableState<ImageBitmap?>,
    globalColor: Long,
    metrics: DisplayMetrics,
    strokeWidth: MutableState<Float>,
    erase: MutableState<Boolean>,
    currentBitmap: MutableState<ImageBitmap?>,
    version: MutableState<Int>,
) {
    val down = awaitFirstDown()
    // Clear the forward paths when a new touch sequence begins.
    forwardPaths.clear()
    currentPath.value = Path().apply {
        moveTo(down.position.x, down.position.y)
    }
    press.value = true
    // The down is consumed so other pointer handlers see it as already taken.
    down.consume()

    // Loop to process all pointer events in the sequence.
    while (true) {
        val event = awaitPointerEvent()
        // Process all changes in this event.
        event.changes.forEach { change ->
            // Continue drawing while the pointer changes and is pressed.
            if (change.positionChanged() && press.value) {
                if (currentPath.value != null) {
                    // Extend the current path.
                    currentPath.value?.lineTo(change.position.x, change.position.y)

                    // This runs on every moved change while pressed, after the path has been
                    // extended to that point.
                    updateBitmap(
                        model,
                        paths,
                        widthImage,
                        heightImage,
                        backgroundBitmap,
                        globalColor,
                        metrics,
                        strokeWidth,
                        currentPath,
                        erase,
                        currentBitmap,
                        version,
                    )
                    println("Line to ${change.position.x},${change.position.y}")
                }
                change.consume()
            } else {
                // Stop drawing and finalize the current path once the pointer is lifted.
                // Only a lifted pointer clears press, so later moves in this
                // gesture are still drawn.
                if (change.changedToUp()) {
                    press.value = false
                    currentPath.value?.let {
                        paths.add(PathData(it, strokeWidth.value, erase.value))
                        // Clearing the path stops the final block below from adding it a second
                        // time.
                        currentPath.value = null
                    }
                }
            }
        }

        // When no pointers remain or all changes are at the "up" state, exit the loop.
        if (event.changes.isEmpty() || event.changes.all { it.changedToUpIgnoreConsumed() }) {
            // An up that also moved takes the drawing branch above, so its path is saved after the
            // loop instead.
            break
        }
    }

    // Ensure the final drawn path is added.
    currentPath.value?.let {
        // This also covers an event with no changes, which ends the loop while a path is still
        // open.
        paths.add(PathData(it, strokeWidth.value, erase.value))
        currentPath.value = null
        press.value = false
    }
}
