/*
 * Draws an empty box filled with the given brush and clipped to 15 dp rounded corners, so its size
 * comes only from the caller's modifier.
 */
package com.synelor.ducduc.ui.components.atoms

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp

@Composable
fun SliderBackground(
    brush: Brush,
    modifier: Modifier = Modifier,
) {
    // Clipping comes before the background, so the fill is cut to the rounded shape.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(15.dp))
            .background(brush)
    )
}
