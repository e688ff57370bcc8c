/*
 * Draws the like-animation overlay across the whole BoxWithConstraints, converting maxWidth and
 * maxHeight to pixels with the given density, unlike PostCardBoxContent, which derives height from
 * an aspect ratio. Reading likeAnimationTrigger here ties recomposition to its value.
 */
package com.synelor.ducduc.ui.screens.album

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.unit.Density

import com.synelor.ducduc.ui.components.LikeAnimationOverlay

// Like-animation overlay sized to the full bounds of the surrounding
// BoxWithConstraints.
class PostCardLikeOverlayContent(
    private val density: Density,
    private val likeAnimationTrigger: MutableIntState,
) {
    @Composable
    fun BoxWithConstraintsScope.Content() {
        LikeAnimationOverlay(
            boxWidthPx = with(density) { maxWidth.toPx() },
            boxHeightPx = with(density) { maxHeight.toPx() },
            trigger = likeAnimationTrigger.intValue,
        )
    }
}
