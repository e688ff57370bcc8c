package com.synelor.ducduc.ui.components.atoms.carousel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity

/**
 * Displays a horizontally scrolling row of items centered inside the component.
 *
 * @param modifier -> modifier
 * @param horizontalArrangement -> horizontal arrangement
 * @param content -> items
 */
@Composable
fun CenterCarousel(
    modifier: Modifier = Modifier,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    content: LazyCarouselScope.() -> Unit
) {
    BoxWithConstraints(modifier = modifier, contentAlignment = Alignment.Center) {
        val density = LocalDensity.current
        val screenWidthDp = with(density) { constraints.maxWidth.toDp() }
        // Keyed on the width and density, so the pixel width is recomputed when either changes.
        val screenWidthPx = remember(screenWidthDp, density) {
            with(density) { screenWidthDp.toPx() }
        }
        val state = rememberCarouselState(screenWidthDp)

        // Reruns when the item count changes. The scroll state is reset for the new count before
        // centering, so the center is found against the updated list.
        LaunchedEffect(state.itemsSize) {
            state.setInfinityScrollState(state.itemsSize)
            state.animateToCenterItem(screenWidthPx)
        }

        // Keyed on the value isAnimationEnd() returns, so it recenters each time that value flips.
        LaunchedEffect(state.isAnimationEnd()) {
            state.animateToCenterItem(screenWidthPx)
        }

        CarouselLazyRow(
            carouselState = state,
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = horizontalArrangement,
            content = content
        )
    }
}
