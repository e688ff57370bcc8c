/*
 * Holds an imported bitmap with the translation, scale and rotation used when drawing it.
 */
package com.synelor.ducduc.ui.components.board

import android.graphics.Bitmap
import androidx.compose.ui.geometry.Offset

data class ImportedImage(
    val image: Bitmap,
    val translate: Offset = Offset.Zero,
    val scale: Float = 1f,
    val rotation: Float = 0f,
    val hard: Boolean = false
)
