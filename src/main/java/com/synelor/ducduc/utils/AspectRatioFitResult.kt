/*
 * Holds a draw size and offset, and converts them to a rectangle. For example, 100x50 at offset
 * (10,20) gives RectF(10,20,110,70).
 */
package com.synelor.ducduc.utils

import android.graphics.RectF

data class AspectRatioFitResult(
    val drawWidth: Float,
    val drawHeight: Float,
    val offsetX: Float,
    val offsetY: Float
) {
    // 转换为RectF（用于canvas.drawBitmap）
    fun toRect(): RectF {
        return RectF(
            offsetX,
            offsetY,
            offsetX + drawWidth,
            offsetY + drawHeight
        )
    }
}
