/*
 * Lays out a horizontally scrolling row of tabs with SubcomposeLayout. The tabs are measured first
 * at one shared height. Their left edges and widths are then collected as DucDucTabPositions,
 * which feed both the indicator slot and ScrollableTabData. The divider is measured at the full
 * row width and placed along the bottom, and the indicator gets the whole row area to position
 * itself. ducDucTabIndicatorOffset is the modifier an indicator applies to one of those positions,
 * animating its move between tabs.
 */
package com.synelor.ducduc.ui.components.ducduc

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material3.Surface
import androidx.compose.material3.TabRowDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

/**
 * A scrollable tab row like Material's ScrollableTabRow, but each tab is as wide as its own content
 * (no minimum tab width), so short labels sit close together. The selected tab is scrolled to the
 * centre; indicator gets the position of every tab.
 */
@Composable
fun DucDucScrollableTabRow(
    selectedTabIndex: Int,
    modifier: Modifier = Modifier,
    backgroundColor: Color = TabRowDefaults.primaryContainerColor,
    edgePadding: Dp = 52.dp,
    indicator: @Composable (tabPositions: List<DucDucTabPositions>) -> Unit,
    divider: @Composable () -> Unit = TabRowDividers.scrollableTabRow,
    tabs: @Composable () -> Unit,
) {
    Surface(modifier = modifier, color = backgroundColor) {
        val scrollState = rememberScrollState()
        val coroutineScope = rememberCoroutineScope()
        // Keyed on the scroll state and the scope, so one ScrollableTabData instance is reused
        // across recompositions and layout passes instead of being rebuilt each time.
        val scrollableTabData = remember(scrollState, coroutineScope) {
            ScrollableTabData(scrollState, coroutineScope)
        }
        SubcomposeLayout(
            Modifier
                .fillMaxWidth()
                .wrapContentSize(align = Alignment.CenterStart)
                .horizontalScroll(scrollState)
                .selectableGroup()
                .clipToBounds()
        ) { constraints ->
            val padding = edgePadding.roundToPx()
            // Each subcompose call needs a distinct slot key. The DucDucTabSlots values keep tabs,
            // divider and indicator apart within the same layout pass.
            val tabMeasurables = subcompose(DucDucTabSlots.Tabs, tabs)
            // The row height is the tallest tab's max intrinsic height, and it is 0 when there are
            // no tabs. Example: tabs of 40 px and 48 px give a row height of 48 px.
            val layoutHeight = tabMeasurables.maxOfOrNull { it.maxIntrinsicHeight(Constraints.Infinity) } ?: 0
            // minWidth 0 lets each tab keep its natural width. Fixing both min and max height to
            // layoutHeight makes every tab exactly as tall as the row.
            val tabConstraints = constraints.copy(minWidth = 0, minHeight = layoutHeight, maxHeight = layoutHeight)
            val tabPlaceables = tabMeasurables.map { it.measure(tabConstraints) }

            // The width starts as both edge paddings, and each tab's width is added in the map
            // below. Example: 52 dp at density 2 is 104 px per side, so tabs of 80 px and 120 px
            // give 208 + 200 = 408 px.
            var layoutWidth = padding * 2
            // left tracks each tab's start in Dp, beginning after the leading edge padding. It
            // mirrors the pixel x used during placement below.
            var left = edgePadding
            val tabPositions = tabPlaceables.map { placeable ->
                val tabWidth = placeable.width.toDp()
                layoutWidth += placeable.width
                // contentWidth is set to the full tab width, because no minimum width pads the
                // tabs. Example: starting at 52 dp, tabs of 40 dp and 60 dp get left values of 52
                // dp and 92 dp.
                DucDucTabPositions(left = left, width = tabWidth, contentWidth = tabWidth).also { left += tabWidth }
            }

            // The tabs are placed first, then the divider, then the indicator, so the later two
            // draw on top of the tabs.
            layout(layoutWidth, layoutHeight) {
                var x = padding
                tabPlaceables.forEach {
                    it.placeRelative(x, 0)
                    x += it.width
                }
                // The divider is forced to exactly the row width, edge padding included. It is
                // then aligned to the bottom edge by subtracting its own height.
                subcompose(DucDucTabSlots.Divider, divider).forEach {
                    val placeable = it.measure(
                        constraints.copy(minHeight = 0, minWidth = layoutWidth, maxWidth = layoutWidth)
                    )
                    placeable.placeRelative(0, layoutHeight - placeable.height)
                }
                // The indicator is measured with fixed constraints of the whole row and placed at
                // the origin. It must therefore position itself from the tab positions, for
                // example with ducDucTabIndicatorOffset.
                subcompose(DucDucTabSlots.Indicator) { indicator(tabPositions) }.forEach {
                    it.measure(Constraints.fixed(layoutWidth, layoutHeight)).placeRelative(0, 0)
                }
                // This call sits inside the placement block, so it runs on every placement. It
                // passes the edge padding in pixels together with the current tab positions and
                // selection.
                scrollableTabData.onLaidOut(
                    density = this@SubcomposeLayout,
                    edgeOffset = padding,
                    tabPositions = tabPositions,
                    selectedTab = selectedTabIndex,
                )
            }
        }
    }
}

/**
 * Places the indicator under the given tab, sliding and resizing it when the selection changes.
 */
fun Modifier.ducDucTabIndicatorOffset(currentTabPosition: DucDucTabPositions): Modifier = composed {
    // Width and offset share one 250 ms FastOutSlowIn tween, so the indicator slides and resizes
    // in step.
    val spec = tween<Dp>(durationMillis = 250, easing = FastOutSlowInEasing)
    val currentTabWidth by animateDpAsState(targetValue = currentTabPosition.width, animationSpec = spec, label = "tabWidth")
    val indicatorOffset by animateDpAsState(targetValue = currentTabPosition.left, animationSpec = spec, label = "tabOffset")
    // The indicator fills the width and is pinned to the bottom-left. It is then shifted by the
    // animated left, rounded to pixels, and narrowed to the animated tab width.
    fillMaxWidth()
        .wrapContentSize(Alignment.BottomStart)
        .offset { IntOffset(indicatorOffset.roundToPx(), 0) }
        .width(currentTabWidth)
}
