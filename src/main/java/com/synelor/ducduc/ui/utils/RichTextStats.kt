package com.synelor.ducduc.ui.utils

/**
 * Estadísticas de contenido rich text
 */
data class RichTextStats(
    val totalLength: Int,
    val textLength: Int,
    val imageCount: Int,
    val wordCount: Int,
    val hasImages: Boolean,
    val drawableCount: Int = 0,
    val urlCount: Int = 0,
    val pathCount: Int = 0
)
