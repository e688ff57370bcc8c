/*
 * Immutable record of a scale, translation offset and rotation taken together.
 */
package com.synelor.ducduc.ui.components.board

import androidx.compose.ui.geometry.Offset

data class TransformRecord(val scale: Float, val translate: Offset, val rotate: Float)
