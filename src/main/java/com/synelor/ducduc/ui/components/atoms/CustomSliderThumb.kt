/*
 * Draws a black circular slider thumb with a white ring, moved horizontally along a track whose
 * pixel width the caller passes in.
 */
package com.synelor.ducduc.ui.components.atoms

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

@Composable
fun CustomSliderThumb(
    fraction: Float,
    trackWidth: Int,
    thumbSize: Dp = 20.dp
) {
    // Draws nothing while trackWidth is zero or negative.
    if (trackWidth > 0) {
        val density = LocalDensity.current
        // Travel is track width minus thumb diameter. For example, a 300 px track, a 60 px thumb
        // and a fraction of 0.5 give an offset of 120.
        val offsetX = (trackWidth - with(density) { thumbSize.toPx() }) * fraction
        Box(
            modifier = Modifier
                .offset { IntOffset(offsetX.roundToInt(), 0) }
                .size(thumbSize)
                .border(2.dp, Color.White, CircleShape)
                .background(Color.Black, CircleShape)
        )
    }
}
