package com.synelor.ducduc.ui.screens.preview

// 每个页面的缩放与拖动状态
data class PageTransformState(
    val scale: Float = 1f,
    val offsetX: Float = 0f,
    val offsetY: Float = 0f
)
