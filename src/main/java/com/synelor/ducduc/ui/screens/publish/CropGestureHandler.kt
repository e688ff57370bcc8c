/*
 * Turns multi-touch transform gestures into the caller's crop state. On each event it sets scale
 * first, then pan limited by the new scale, then rotation. All six values are Compose MutableState
 * owned by the caller. Writes here recompose the crop screen, and confirmCrop later reads the same
 * numbers. Because the pan limit reads the scale just written, zooming out pulls the offset back
 * inside the smaller bounds in the same event.
 */
package com.synelor.ducduc.ui.screens.publish

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import com.synelor.ducduc.ui.components.board.detectTransformGesturesPro
import com.synelor.ducduc.utils.AspectRatioFitResult

/**
 * 手势处理逻辑：处理缩放、平移、旋转
 * 
 * 主要功能：
 * 1. 处理平移：保持裁剪框在有效范围内
 * 2. 处理旋转：支持图片旋转
 */
internal class CropGestureHandler(
    private val scale: androidx.compose.runtime.MutableState<Float>,
    private val fitResult: androidx.compose.runtime.MutableState<AspectRatioFitResult?>,
    private val cropBoxRect: androidx.compose.runtime.MutableState<Rect>,
    private val offsetX: androidx.compose.runtime.MutableState<Float>,
    private val offsetY: androidx.compose.runtime.MutableState<Float>,
    private val rotation: androidx.compose.runtime.MutableState<Float>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTransformGesturesPro(onGesture = { centroid, pan, zoom, rotationDelta, _, _ ->
            // 1. 更新缩放 (限制在 1x 到 5x 之间)
            val nextScale = (scale.value * zoom).coerceIn(1f, 5f)
            scale.value = nextScale

            // 2. 更新平移 (实时约束)
            val currentFit = fitResult.value
            if (currentFit != null) {
                val drawW = currentFit.drawWidth * scale.value
                val drawH = currentFit.drawHeight * scale.value
                val boxW = cropBoxRect.value.width
                val boxH = cropBoxRect.value.height

                // The offset may move at most half the amount by which the scaled image overhangs
                // the box. For example, drawWidth 400 at scale 1.5 gives 600 and a box of 500, so
                // x stays within -50..50. An image narrower than the box gets a limit of 0 and
                // stays centred.
                val maxOffsetX = ((drawW - boxW) / 2f).coerceAtLeast(0f)
                val maxOffsetY = ((drawH - boxH) / 2f).coerceAtLeast(0f)

                val nextOffsetX = (offsetX.value + pan.x).coerceIn(-maxOffsetX, maxOffsetX)
                val nextOffsetY = (offsetY.value + pan.y).coerceIn(-maxOffsetY, maxOffsetY)

                offsetX.value = nextOffsetX
                offsetY.value = nextOffsetY
            } else {
                // 没有 fitResult 时自由平移
                offsetX.value += pan.x
                // Without a fit result, pan is unbounded until one is set.
                offsetY.value += pan.y
            }

            // 3. 更新旋转
            rotation.value = (rotation.value + rotationDelta) % 360f
        })
    }
}
