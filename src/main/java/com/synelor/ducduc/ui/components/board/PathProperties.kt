/*
 * Holds the stroke style of one drawn path, defaulting to a 30f-wide black stroke with round caps
 * and joins at full opacity; every field is a mutable var.
 */
package com.synelor.ducduc.ui.components.board

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin

data class PathProperties(
    var strokeWidth: Float = 30f,
    var color: Color = Color.Black,
    var strokeCap: StrokeCap = StrokeCap.Round,
    var strokeJoin: StrokeJoin = StrokeJoin.Round,
    var brushType: BrushType = BrushType.Normal,
    var alpha: Float = 1.0f,
)
