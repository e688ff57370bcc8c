/*
 * Draws a Material-style disc for either end of UltraSwipeRefresh; isFooter picks the footer's or
 * the header's working flag, measured height and pull direction. While work runs, the disc shows a
 * spinning ring; otherwise a ring that fills with the share of the pull distance needed to arm.
 * SwipeRefreshHeader only fixes isFooter to false.
 */
package com.synelor.ducduc.ui.components.atoms.pullrefresh

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Material-style indicator: a round disc whose ring fills while pulled and spins while working.
 */
@Composable
fun SwipeRefreshIndicator(
    state: UltraSwipeRefreshState,
    isFooter: Boolean,
    modifier: Modifier = Modifier,
    backgroundColor: Color = Color.White,
    contentColor: Color = Color.Black,
    shape: Shape = CircleShape,
    paddingValues: PaddingValues = PaddingValues(12.dp),
    largeIndication: Boolean = false,
    elevation: Dp = 6.dp,
) {
    val working = if (isFooter) state.isLoading else state.isRefreshing
    val extent = if (isFooter) state.footerHeight else state.headerHeight
    // The footer pulls out with negative offsets, so the sign is flipped to give both ends a
    // positive pulled distance.
    val pulled = if (isFooter) -state.indicatorOffset else state.indicatorOffset
    // The ring takes 60% of this size: 24dp for the default 40dp disc, 33.6dp for the large 56dp
    // one.
    val size = if (largeIndication) 56.dp else 40.dp
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(paddingValues),
        contentAlignment = Alignment.Center
    ) {
        Surface(
            modifier = Modifier.size(size),
            shape = shape,
            color = backgroundColor,
            shadowElevation = elevation
        ) {
            Box(contentAlignment = Alignment.Center) {
                val ringModifier = Modifier.size(size * 0.6f)
                if (working) {
                    CircularProgressIndicator(modifier = ringModifier, color = contentColor, strokeWidth = 2.5.dp)
                } else {
                    // Example: a header measured at 120px and pulled 60px gives 0.5; anything past
                    // 120px stays at 1; an extent of 0, before the indicator is measured, gives 0
                    // instead of dividing by zero.
                    val progress = if (extent > 0) (pulled / extent).coerceIn(0f, 1f) else 0f
                    CircularProgressIndicator(
                        progress = { progress },
                        modifier = ringModifier,
                        color = contentColor,
                        strokeWidth = 2.5.dp
                    )
                }
            }
        }
    }
}

/**
 * Header in the Material style; see [SwipeRefreshIndicator].
 */
@Composable
fun SwipeRefreshHeader(
    state: UltraSwipeRefreshState,
    modifier: Modifier = Modifier,
    backgroundColor: Color = Color.White,
    contentColor: Color = Color.Black,
    largeIndication: Boolean = false,
    elevation: Dp = 6.dp,
) {
    // No shape or padding is passed, so the header always gets the circle shape and 12dp padding
    // defaults.
    SwipeRefreshIndicator(
        state = state,
        isFooter = false,
        modifier = modifier,
        backgroundColor = backgroundColor,
        contentColor = contentColor,
        largeIndication = largeIndication,
        elevation = elevation,
    )
}
