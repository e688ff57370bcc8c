/*
 * Pairs a Color with an Offset position as one immutable value.
 */
package com.synelor.ducduc.ui.components

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color

data class ScreenColorInfo(
    val color: Color,
    val position: Offset
)
