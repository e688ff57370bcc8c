/*
 * Turns drag gestures over an area into color picks. The drag start and each drag move handle the
 * pointer the same way. Each clamps the pointer to the area's bounds and passes that point, the
 * area size, the fixed selectedColor and the callback to updateColorFromOffset. Each then stores
 * the point as the selected position, so the position never lies outside the area.
 */
package com.synelor.ducduc.ui.components

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class SpectrumPointerInputHandler(
    private val selectedColor: Color,
    private val onColorSelected: (Color) -> Unit,
    private val selectedPosition: MutableState<Offset>
) :
    PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectDragGestures(
            onDragStart = { offset ->
                val validX = offset.x.coerceIn(0f, size.width.toFloat())
                val validY = offset.y.coerceIn(0f, size.height.toFloat())
                val validOffset = Offset(validX, validY)

                updateColorFromOffset(
                    validOffset, Size(
                        size.width.toFloat(), size.height.toFloat()
                    ), selectedColor, onColorSelected
                )
                selectedPosition.value = validOffset
            },
            onDrag = { change, _ ->
                change.consume()

                val validX = change.position.x.coerceIn(0f, size.width.toFloat())
                val validY = change.position.y.coerceIn(0f, size.height.toFloat())
                val validOffset = Offset(validX, validY)

                updateColorFromOffset(
                    validOffset, Size(
                        size.width.toFloat(), size.height.toFloat()
                    ), selectedColor, onColorSelected
                )
                selectedPosition.value = validOffset
            }
        )
    }
}
