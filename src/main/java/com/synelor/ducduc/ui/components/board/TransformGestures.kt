package com.synelor.ducduc.ui.components.board

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroid
import androidx.compose.foundation.gestures.calculateCentroidSize
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateRotation
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChanged
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.PI
import kotlin.math.abs

/**
 * Like Compose's detectTransformGestures, but also reports where a gesture starts and ends, and
 * hands onGesture the main pointer and all changes of the event.
 *
 * onGesture gets the centroid, the pan, the zoom factor and the rotation in degrees since the last
 * event. With panZoomLock, a gesture that starts as pan or zoom does not rotate.
 */
suspend fun PointerInputScope.detectTransformGesturesPro(
    panZoomLock: Boolean = false,
    onGestureStart: (PointerInputChange) -> Unit = {},
    onGesture: (
        centroid: Offset,
        pan: Offset,
        zoom: Float,
        rotation: Float,
        mainPointer: PointerInputChange,
        changes: List<PointerInputChange>
    ) -> Unit,
    onGestureEnd: (PointerInputChange) -> Unit = {},
) {
    awaitEachGesture {
        var rotation = 0f
        var zoom = 1f
        var pan = Offset.Zero
        var pastTouchSlop = false
        val touchSlop = viewConfiguration.touchSlop
        var lockedToPanZoom = false

        val down = awaitFirstDown(requireUnconsumed = false)
        onGestureStart(down)
        var mainPointer = down

        do {
            val event = awaitPointerEvent()
            val canceled = event.changes.any { it.isConsumed }
            if (!canceled) {
                mainPointer = event.changes.firstOrNull { it.id == mainPointer.id } ?: event.changes.first()
                val zoomChange = event.calculateZoom()
                val rotationChange = event.calculateRotation()
                val panChange = event.calculatePan()

                if (!pastTouchSlop) {
                    zoom *= zoomChange
                    rotation += rotationChange
                    pan += panChange

                    val centroidSize = event.calculateCentroidSize(useCurrent = false)
                    val zoomMotion = abs(1 - zoom) * centroidSize
                    val rotationMotion = abs(rotation * PI.toFloat() * centroidSize / 180f)
                    val panMotion = pan.getDistance()

                    if (zoomMotion > touchSlop || rotationMotion > touchSlop || panMotion > touchSlop) {
                        pastTouchSlop = true
                        lockedToPanZoom = panZoomLock && rotationMotion < touchSlop
                    }
                }

                if (pastTouchSlop) {
                    val centroid = event.calculateCentroid(useCurrent = false)
                    val effectiveRotation = if (lockedToPanZoom) 0f else rotationChange
                    if (effectiveRotation != 0f || zoomChange != 1f || panChange != Offset.Zero) {
                        onGesture(centroid, panChange, zoomChange, effectiveRotation, mainPointer, event.changes)
                    }
                    event.changes.forEach {
                        if (it.positionChanged()) it.consume()
                    }
                }
            }
        } while (!canceled && event.changes.any { it.pressed })

        onGestureEnd(mainPointer)
    }
}

/**
 * Reports the number of fingers on the element whenever it changes (0 when the last one lifts),
 * and, while two or more are down, their centroid, pan, zoom factor and rotation since the last
 * event. Events are observed whether or not other handlers consumed them.
 */
suspend fun PointerInputScope.detectFingerCountAndTransform(
    onFingersCountChanged: (Int) -> Unit,
    onGesture: (centroid: Offset, pan: Offset, zoom: Float, rotation: Float) -> Unit,
) {
    awaitEachGesture {
        var fingers = 0
        do {
            val event = awaitPointerEvent()
            val pressed = event.changes.count { it.pressed }
            if (pressed != fingers) {
                fingers = pressed
                onFingersCountChanged(fingers)
            }
            if (pressed > 1) {
                val zoom = event.calculateZoom()
                val pan = event.calculatePan()
                val rotation = event.calculateRotation()
                if (zoom != 1f || pan != Offset.Zero || rotation != 0f) {
                    onGesture(event.calculateCentroid(), pan, zoom, rotation)
                }
            }
        } while (event.changes.any { it.pressed })
    }
}

/**
 * Down, move and up of the first pointer of each gesture. Moves within delayAfterDownInMillis of
 * the down are not reported, so that a stroke's first segment doesn't merge with its starting dot.
 */
fun Modifier.pointerMotionEvents(
    onDown: (PointerInputChange) -> Unit = {},
    onMove: (PointerInputChange) -> Unit = {},
    onUp: (PointerInputChange) -> Unit = {},
    delayAfterDownInMillis: Long = 0L,
): Modifier = pointerInput(Unit) {
    coroutineScope {
        awaitEachGesture {
            val down = awaitFirstDown()
            onDown(down)
            var pointer = down
            var waited = delayAfterDownInMillis <= 0L
            val waitJob = if (waited) null else launch {
                delay(delayAfterDownInMillis)
                waited = true
            }
            while (true) {
                val event = awaitPointerEvent()
                pointer = event.changes.firstOrNull { it.id == pointer.id } ?: event.changes.first()
                if (event.changes.none { it.pressed }) break
                if (waited) onMove(pointer)
            }
            waitJob?.cancel()
            onUp(pointer)
        }
    }
}
