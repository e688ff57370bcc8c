package com.synelor.ducduc.ui.components.ducduc

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ScrollState
import androidx.compose.ui.unit.Density
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Scrolls a scrollable tab row so that the selected tab is centered.
 *
 * @param scrollState The [ScrollState] used to provide scrolling for the tab row.
 * @param coroutineScope [CoroutineScope] used for executing the scrolling.
 */
internal class ScrollableTabData(
    private val scrollState: ScrollState,
    private val coroutineScope: CoroutineScope,
) {
    /**
     * Null until the first layout, so the first call always counts as a change.
     */
    private var selectedTab: Int? = null

    val ScrollableTabRowScrollSpec: AnimationSpec<Float> = tween(
        durationMillis = 250,
        easing = FastOutSlowInEasing,
    )

    fun onLaidOut(
        density: Density,
        edgeOffset: Int,
        tabPositions: List<DucDucTabPositions>,
        selectedTab: Int,
    ) {
        // Animate if the new tab is different from the old tab, or this is called for the first
        // time (i.e selectedTab is `null`).
        if (this.selectedTab != selectedTab) {
            this.selectedTab = selectedTab
            // An out-of-range index is ignored but still recorded, so nothing scrolls again until
            // the selection changes.
            tabPositions.getOrNull(selectedTab)?.let {
                // Scrolling to the center of the tab
                val offset = calculateTabOffset(it, density, edgeOffset, tabPositions)
                // No animation is launched when the row already sits at the target offset.
                if (scrollState.value != offset) {
                    coroutineScope.launch {
                        scrollState.animateScrollTo(offset, animationSpec = ScrollableTabRowScrollSpec)
                    }
                }
            }
        }
    }

    private fun calculateTabOffset(
        tab: DucDucTabPositions,
        density: Density,
        edgeOffset: Int,
        tabPositions: List<DucDucTabPositions>,
    ): Int {
        // tabPositions is non-empty here because getOrNull found the selected tab.
        val totalTabRowWidth = density.run { tabPositions.last().right.roundToPx() } + edgeOffset
        // maxValue is content width minus viewport width, so this recovers the viewport width.
        val visibleWidth = totalTabRowWidth - scrollState.maxValue
        val tabOffset = density.run { tab.left.roundToPx() }
        val scrollerCenter = visibleWidth / 2
        val tabWidth = density.run { tab.width.roundToPx() }

        // Example: a tab at 300px, 100px wide, in a 400px viewport gives 300 - (200 - 50) = 150,
        // putting the tab's centre at the viewport's centre.
        val centeredTabOffset = tabOffset - (scrollerCenter - tabWidth / 2)
        // Clamped to the scroll range so tabs near either edge don't over-scroll.
        return centeredTabOffset.coerceIn(0, (totalTabRowWidth - visibleWidth).coerceAtLeast(0))
    }
}
