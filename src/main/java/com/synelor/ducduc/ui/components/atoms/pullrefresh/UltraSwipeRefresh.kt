/*
 * Keeps one signed offset in UltraSwipeRefreshState, positive for the header and negative for the
 * footer, and draws content and both indicators from it in graphicsLayer. A NestedScrollConnection
 * turns the scroll the content could not use into that offset, pushes the offset back first when
 * the finger scrolls the other way, and on release calls onRefresh or onLoadMore and settles at
 * the indicator's height, or settles at 0. Two LaunchedEffects follow isRefreshing and isLoading:
 * raising a flag brings the indicator out; clearing it shows the finishing state for
 * finishDelayMillis, then retracts. Drags go through dragTo, which fails while animateOffsetTo
 * holds the state's mutex.
 */
package com.synelor.ducduc.ui.components.atoms.pullrefresh

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.zIndex
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Pull-to-refresh and pull-up-to-load-more container.
 *
 * Pulling the content down past the header's height and letting go calls onRefresh; pulling it up
 * past the footer's height at the end of the content calls onLoadMore. The header (footer) then
 * stays out while state.isRefreshing (isLoading) is set and slides away once it is cleared; if the
 * callback doesn't set the flag, it slides away at once.
 */
@Composable
fun UltraSwipeRefresh(
    state: UltraSwipeRefreshState,
    onRefresh: () -> Unit,
    onLoadMore: () -> Unit,
    modifier: Modifier = Modifier,
    headerScrollMode: NestedScrollMode = UltraSwipeRefreshTheme.config.headerScrollMode,
    footerScrollMode: NestedScrollMode = UltraSwipeRefreshTheme.config.footerScrollMode,
    refreshEnabled: Boolean = UltraSwipeRefreshTheme.config.refreshEnabled,
    loadMoreEnabled: Boolean = UltraSwipeRefreshTheme.config.loadMoreEnabled,
    headerIndicator: @Composable (UltraSwipeRefreshState) -> Unit = UltraSwipeRefreshTheme.config.headerIndicator,
    footerIndicator: @Composable (UltraSwipeRefreshState) -> Unit = UltraSwipeRefreshTheme.config.footerIndicator,
    content: @Composable () -> Unit,
) {
    val scope = rememberCoroutineScope()
    val config = UltraSwipeRefreshTheme.config
    // The connection below is remembered only on state and scope; these updated-state holders let
    // it read the newest callbacks and enabled flags without being rebuilt.
    val currentOnRefresh by rememberUpdatedState(onRefresh)
    val currentOnLoadMore by rememberUpdatedState(onLoadMore)
    val currentRefreshEnabled by rememberUpdatedState(refreshEnabled)
    val currentLoadMoreEnabled by rememberUpdatedState(loadMoreEnabled)

    // The indicator follows the flags: out while the work runs, away a moment after it ended.
    LaunchedEffect(state, state.isRefreshing) {
        if (state.isRefreshing) {
            // Skipped during a drag so a flag raised mid-pull doesn't fight the finger; the
            // release in onPreFling then settles the offset.
            if (!state.isSwipeInProgress) state.animateOffsetTo(state.headerHeight.toFloat())
        } else if (state.indicatorOffset > 0f && !state.isSwipeInProgress) {
            state.isFinishing = true
            // The finally clears isFinishing even when the effect is cancelled, for example by
            // isRefreshing being raised again during the delay.
            try {
                delay(config.finishDelayMillis)
                state.animateOffsetTo(0f)
            } finally {
                state.isFinishing = false
            }
        }
    }
    // Mirror of the header effect with negative offsets; both effects write the one isFinishing
    // flag.
    LaunchedEffect(state, state.isLoading) {
        if (state.isLoading) {
            if (!state.isSwipeInProgress) state.animateOffsetTo(-state.footerHeight.toFloat())
        } else if (state.indicatorOffset < 0f && !state.isSwipeInProgress) {
            state.isFinishing = true
            try {
                delay(config.finishDelayMillis)
                state.animateOffsetTo(0f)
            } finally {
                state.isFinishing = false
            }
        }
    }

    val connection = remember(state, scope) {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                // Only scrolls from user input move the indicator; scrolls from any other source
                // pass through untouched.
                if (source != NestedScrollSource.UserInput) return Offset.Zero
                val offset = state.indicatorOffset
                val dy = available.y
                // Scrolling back pushes a pulled-out indicator in before the content scrolls.
                val newOffset = when {
                    // Example: header out 80px and dy -30 gives 50; dy -100 clamps at 0. While the
                    // flag is set, the header is held out and the content scrolls instead.
                    offset > 0f && dy < 0f && !state.isRefreshing -> (offset + dy).coerceAtLeast(0f)
                    offset < 0f && dy > 0f && !state.isLoading -> (offset + dy).coerceAtMost(0f)
                    else -> return Offset.Zero
                }
                // It reports the real change of offset, not dy, so in the clamped example only -80
                // is consumed and the remaining -20 reaches the content; while an animation holds
                // the mutex nothing is consumed.
                return if (state.dragTo(newOffset)) Offset(0f, newOffset - offset) else Offset.Zero
            }

            override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
                // No new pull can start while a refresh or load is running.
                if (source != NestedScrollSource.UserInput || state.isRefreshing || state.isLoading) {
                    return Offset.Zero
                }
                val offset = state.indicatorOffset
                val dy = available.y
                // What the content could not scroll any more pulls the indicator out.
                val newOffset = when {
                    // Example: with dragMultiplier 0.5 and a 120px header, 100px of leftover
                    // scroll adds 50px, and the offset never exceeds 240px; a height of 0 means
                    // the header isn't measured yet, so pulling is refused.
                    dy > 0f && offset >= 0f && currentRefreshEnabled && state.headerHeight > 0 ->
                        (offset + dy * config.dragMultiplier).coerceAtMost(state.headerHeight * 2f)
                    dy < 0f && offset <= 0f && currentLoadMoreEnabled && state.footerHeight > 0 ->
                        (offset + dy * config.dragMultiplier).coerceAtLeast(-state.footerHeight * 2f)
                    else -> return Offset.Zero
                }
                if (!state.dragTo(newOffset)) return Offset.Zero
                // The flag is raised only once a pull has actually moved the offset; onPreFling
                // reads it to know the release ends a pull.
                state.isSwipeInProgress = true
                // The whole dy is consumed even though the offset moved only a share of it or hit
                // its cap, so none of it scrolls the content.
                return Offset(0f, dy)
            }

            override suspend fun onPreFling(available: Velocity): Velocity {
                // A fling that does not end a pull is left entirely to the content.
                if (!state.isSwipeInProgress) return Velocity.Zero
                state.isSwipeInProgress = false
                val offset = state.indicatorOffset
                // Settling runs in the composition's scope, so onPreFling returns at once instead
                // of waiting for animations and flags.
                scope.launch {
                    when {
                        // Example: a 120px header released at 130px calls onRefresh and rests at
                        // 120px; released at 100px it animates back to 0.
                        offset > 0f && offset >= state.headerHeight -> {
                            currentOnRefresh()
                            state.animateOffsetTo(state.headerHeight.toFloat())
                            // If the callback doesn't raise isRefreshing, the header would
                            // otherwise stay out at its height, so awaitFlag retracts it.
                            awaitFlag { state.isRefreshing }
                        }
                        offset < 0f && -offset >= state.footerHeight -> {
                            currentOnLoadMore()
                            state.animateOffsetTo(-state.footerHeight.toFloat())
                            awaitFlag { state.isLoading }
                        }
                        else -> state.animateOffsetTo(0f)
                    }
                }
                // The fling that ends a pull is spent on the indicator, not on the content.
                return if (offset != 0f) available else Velocity.Zero
            }

            private suspend fun awaitFlag(flag: () -> Boolean) {
                // snapshotFlow emits the flag's current value first, so a flag already raised
                // returns at once; otherwise it waits up to FlagTimeoutMillis and then retracts.
                val raised = withTimeoutOrNull(FlagTimeoutMillis) { snapshotFlow(flag).first { it } }
                if (raised == null) state.animateOffsetTo(0f)
            }
        }
    }

    // clipToBounds stops indicators that sit translated outside this box from drawing over
    // neighbouring layout.
    Box(
        modifier = modifier
            .nestedScroll(connection)
            .clipToBounds()
    ) {
        Box(
            Modifier.graphicsLayer {
                // The offset is read inside graphicsLayer, so its changes redraw the layer without
                // recomposing the content.
                val offset = state.indicatorOffset
                translationY = when {
                    // Translate and FixedBehind move the content with the pull; FixedContent and
                    // FixedFront leave it in place.
                    offset > 0f && headerScrollMode.movesContent() -> offset
                    offset < 0f && footerScrollMode.movesContent() -> offset
                    else -> 0f
                }
            }
        ) {
            content()
        }
        Box(
            Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .zIndex(if (headerScrollMode == NestedScrollMode.FixedBehind) -1f else 1f)
                .onSizeChanged { state.headerHeight = it.height }
                .graphicsLayer {
                    val offset = state.indicatorOffset
                    // The header is hidden at rest and while the footer is out, which matters in
                    // modes that don't slide it out of view.
                    alpha = if (offset > 0f) 1f else 0f
                    // Example: height 120 and offset 0 give -120, fully above the top; offset 120
                    // gives 0, flush with the top; modes that don't move it stay at the top.
                    translationY = if (headerScrollMode.movesIndicator()) offset - state.headerHeight else 0f
                }
        ) {
            headerIndicator(state)
        }
        Box(
            Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .zIndex(if (footerScrollMode == NestedScrollMode.FixedBehind) -1f else 1f)
                .onSizeChanged { state.footerHeight = it.height }
                .graphicsLayer {
                    val offset = state.indicatorOffset
                    alpha = if (offset < 0f) 1f else 0f
                    // Mirror of the header: offset 0 puts the footer a full height below the
                    // bottom, offset minus its height puts it flush with the bottom.
                    translationY = if (footerScrollMode.movesIndicator()) offset + state.footerHeight else 0f
                }
        ) {
            footerIndicator(state)
        }
    }
}

/**
 * How long awaitFlag waits for the callback to raise isRefreshing or isLoading before retracting.
 */
private const val FlagTimeoutMillis = 500L

/**
 * Translate and FixedBehind are the modes in which the content follows the offset.
 */
private fun NestedScrollMode.movesContent() =
    this == NestedScrollMode.Translate || this == NestedScrollMode.FixedBehind

/**
 * Translate and FixedContent are the modes in which the indicator follows the offset.
 */
private fun NestedScrollMode.movesIndicator() =
    this == NestedScrollMode.Translate || this == NestedScrollMode.FixedContent
