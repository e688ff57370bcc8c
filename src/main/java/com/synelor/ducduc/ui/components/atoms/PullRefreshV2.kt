/*
 * Pull-to-refresh in three parts: PullRefreshStateV2 turns the raw pull distance, scaled down by
 * DragMultiplier, into an indicator position; pullRefreshV2 feeds the content's nested scroll into
 * onPull and onRelease; PullRefreshIndicatorV2 draws at that position. rememberPullRefreshStateV2
 * pushes the caller's refreshing flag into the state after every composition. Moves back to rest
 * or to the refreshing offset are animated under a MutatorMutex, so a new move cancels the one
 * still running.
 */
package com.synelor.ducduc.ui.components.atoms

import androidx.compose.animation.core.animate
import androidx.compose.foundation.MutatorMutex
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.pow

/**
 * Only half of the finger's travel counts: dragging 160 px gives an adjusted pull of 80 px.
 */
private const val DragMultiplier = 0.5f

/**
 * Pull-to-refresh state for [pullRefreshV2]. refreshing comes from the caller; onRefresh is called
 * when a pull past threshold (px) is let go. position is where the indicator stands, in px.
 */
class PullRefreshStateV2 internal constructor(
    private val animationScope: CoroutineScope,
    private val onRefreshState: State<() -> Unit>,
    private val refreshingOffset: Float,
    val threshold: Float,
) {
    /** Pull distance over threshold: 0 at rest, 1 where letting go refreshes. */
    val progress: Float get() = adjustedDistancePulled / threshold

    var refreshing: Boolean by mutableStateOf(false)
        private set

    var position: Float by mutableFloatStateOf(0f)
        private set

    private var distancePulled by mutableFloatStateOf(0f)
    private val adjustedDistancePulled by derivedStateOf { distancePulled * DragMultiplier }
    private val mutatorMutex = MutatorMutex()

    internal fun onPull(pullDelta: Float): Float {
        // While refreshing, pulls consume nothing, so the list scrolls as usual.
        if (refreshing) return 0f
        // Clamped at zero, so scrolling up only takes back what was pulled: pulled 30, delta -50
        // gives 0 and consumes -30.
        val newPulled = (distancePulled + pullDelta).coerceAtLeast(0f)
        val consumed = newPulled - distancePulled
        distancePulled = newPulled
        position = indicatorPosition()
        return consumed
    }

    internal fun onRelease(velocity: Float): Float {
        if (refreshing) return 0f
        // Uses the adjusted distance: with an 80 px threshold the raw drag must pass 160 px. The
        // callback is read at release, so the latest onRefresh is the one called.
        if (adjustedDistancePulled > threshold) onRefreshState.value()
        // The indicator always heads back to 0 here; if the caller then sets refreshing,
        // setRefreshing moves it to refreshingOffset.
        animateIndicatorTo(0f)
        // A downward fling after a pull is spent on the indicator; an upward one goes to the list.
        val consumed = if (distancePulled == 0f || velocity < 0f) 0f else velocity
        distancePulled = 0f
        return consumed
    }

    internal fun setRefreshing(value: Boolean) {
        // Only a real change acts, so the SideEffect calling this after every composition does not
        // restart the animation.
        if (refreshing != value) {
            refreshing = value
            distancePulled = 0f
            animateIndicatorTo(if (value) refreshingOffset else 0f)
        }
    }

    private fun animateIndicatorTo(offset: Float) = animationScope.launch {
        mutatorMutex.mutate {
            animate(initialValue = position, targetValue = offset) { value, _ -> position = value }
        }
    }

    /** Follows the finger up to threshold, then with growing resistance up to three times it. */
    private fun indicatorPosition(): Float = if (adjustedDistancePulled <= threshold) {
        adjustedDistancePulled
    } else {
        // Example with threshold 80: adjusted 120 gives progress 1.5 and overshoot 0.5, so the
        // position is 80 + 80 × (0.5 − 0.0625) = 115; at overshoot 2 it tops out at 160, twice the
        // threshold.
        val overshoot = (progress - 1f).coerceIn(0f, 2f)
        threshold + threshold * (overshoot - overshoot.pow(2) / 4)
    }
}

@Composable
fun rememberPullRefreshStateV2(
    refreshing: Boolean,
    onRefresh: () -> Unit,
    refreshThreshold: Dp = 80.dp,
    refreshingOffset: Dp = 56.dp,
): PullRefreshStateV2 {
    val scope = rememberCoroutineScope()
    val onRefreshState = rememberUpdatedState(onRefresh)
    val density = LocalDensity.current
    val thresholdPx = with(density) { refreshThreshold.toPx() }
    val refreshingOffsetPx = with(density) { refreshingOffset.toPx() }
    // Keyed only on scope, so the state keeps the pixel values from its first composition even if
    // the Dp arguments or density change.
    val state = remember(scope) {
        PullRefreshStateV2(scope, onRefreshState, refreshingOffsetPx, thresholdPx)
    }
    // Runs after each successful composition, so the state follows the caller's refreshing flag.
    SideEffect { state.setRefreshing(refreshing) }
    return state
}

/**
 * Feeds the nested scroll of the content into state: see [PullRefreshNestedScrollConnection].
 */
fun Modifier.pullRefreshV2(state: PullRefreshStateV2, enabled: Boolean = true): Modifier =
    nestedScroll(PullRefreshNestedScrollConnection(state::onPull, { state.onRelease(it) }, enabled))

/**
 * Round indicator that follows the pull and spins while refreshing. Place it at the top centre of
 * the box that has [pullRefreshV2].
 */
@Composable
fun PullRefreshIndicatorV2(
    refreshing: Boolean,
    state: PullRefreshStateV2,
    modifier: Modifier = Modifier,
    backgroundColor: Color = Color.White,
    contentColor: Color = Color.Black,
) {
    // Shown once the position passes half a pixel, so float leftovers at rest do not show it.
    val showing = refreshing || state.position > 0.5f
    Surface(
        modifier = modifier
            .size(40.dp)
            .graphicsLayer {
                // At position 0 the indicator sits its own height above its place; it slides into
                // view as the pull grows.
                translationY = state.position - size.height
                alpha = if (showing) 1f else 0f
            },
        shape = CircleShape,
        color = backgroundColor,
        shadowElevation = if (showing) 6.dp else 0.dp
    ) {
        Box(contentAlignment = Alignment.Center) {
            // Spins without end while refreshing; otherwise the ring fills with the pull progress,
            // capped at 1.
            if (refreshing) {
                CircularProgressIndicator(modifier = Modifier.size(24.dp), color = contentColor, strokeWidth = 2.5.dp)
            } else {
                CircularProgressIndicator(
                    progress = { state.progress.coerceIn(0f, 1f) },
                    modifier = Modifier.size(24.dp),
                    color = contentColor,
                    strokeWidth = 2.5.dp
                )
            }
        }
    }
}
