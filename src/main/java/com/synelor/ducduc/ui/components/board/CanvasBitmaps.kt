package com.synelor.ducduc.ui.components.board

import android.graphics.Bitmap

/**
 * Graffiti is saved as a colour bitmap plus a separate mask rather than as one alpha bitmap.
 */
data class CanvasBitmaps(
    val graffiti: Bitmap,              // 统一的涂鸦（带 Alpha 通道，用于预览）
    val background: Bitmap,            // 背景
    val strokes: Bitmap,               // 合并涂鸦 + 背景（预览）
    val fullCanvas: Bitmap,            // 完整画布（预览）
    val graffitiAlpha: Bitmap,         // 涂鸦黑白掩码（仅用于保存：白=涂鸦，黑=透明）
    val graffitiWithoutAlpha: Bitmap   // 彩色涂鸦（无 Alpha，仅用于保存：涂鸦内容 + 黑色背景）
)
