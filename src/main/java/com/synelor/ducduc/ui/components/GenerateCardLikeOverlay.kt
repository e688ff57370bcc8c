/*
 * Runs the like animation across the whole constrained box. Density converts both maxWidth and
 * maxHeight to pixels, so the overlay uses the box height, not a computed image height.
 */
package com.synelor.ducduc.ui.components

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.unit.Density

@Composable
internal fun BoxWithConstraintsScope.GenerateCardLikeOverlay(
    density: Density,
    likeAnimationTrigger: MutableIntState
) {
    val (maxWidthPx, maxHeightPx) = Pair(
        with(density) { maxWidth.toPx() },
        with(density) { maxHeight.toPx() }
    )
    LikeAnimationOverlay(
        maxWidthPx,
        maxHeightPx,
        likeAnimationTrigger.intValue
    )
}
