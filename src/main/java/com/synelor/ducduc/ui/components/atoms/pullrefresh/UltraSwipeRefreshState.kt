package com.synelor.ducduc.ui.components.atoms.pullrefresh

import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.foundation.MutatorMutex
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

/** What the header shows. */
enum class UltraSwipeHeaderState { PullDownToRefresh, ReleaseToRefresh, Refreshing, Finishing }

/** What the footer shows. */
enum class UltraSwipeFooterState { PullUpToLoad, ReleaseToLoad, Loading, Finishing }

/**
 * State of an [UltraSwipeRefresh]. Callers set isRefreshing / isLoading while their work runs; the
 * header (footer) stays out while the flag is set and slides away once it is cleared.
 */
@Stable
class UltraSwipeRefreshState(isRefreshing: Boolean, isLoading: Boolean) {

    var isRefreshing: Boolean by mutableStateOf(isRefreshing)

    var isLoading: Boolean by mutableStateOf(isLoading)

    /** How far the indicator is pulled out, in px: above 0 the header, below 0 the footer. */
    var indicatorOffset: Float by mutableFloatStateOf(0f)
        private set

    /** True while a finger drags the indicator. */
    var isSwipeInProgress: Boolean by mutableStateOf(false)
        internal set

    /** True while the indicator stays out a moment after a refresh or load has ended. */
    var isFinishing: Boolean by mutableStateOf(false)
        internal set

    internal var headerHeight: Int by mutableIntStateOf(0)
    internal var footerHeight: Int by mutableIntStateOf(0)

    val headerState: UltraSwipeHeaderState
        get() = when {
            isRefreshing -> UltraSwipeHeaderState.Refreshing
            isFinishing -> UltraSwipeHeaderState.Finishing
            headerHeight > 0 && indicatorOffset >= headerHeight -> UltraSwipeHeaderState.ReleaseToRefresh
            else -> UltraSwipeHeaderState.PullDownToRefresh
        }

    val footerState: UltraSwipeFooterState
        get() = when {
            isLoading -> UltraSwipeFooterState.Loading
            isFinishing -> UltraSwipeFooterState.Finishing
            footerHeight > 0 && -indicatorOffset >= footerHeight -> UltraSwipeFooterState.ReleaseToLoad
            else -> UltraSwipeFooterState.PullUpToLoad
        }

    private val mutatorMutex = MutatorMutex()

    /** Moves the indicator by hand; ignored (false) while an animation runs. */
    internal fun dragTo(offset: Float): Boolean = mutatorMutex.tryMutate { indicatorOffset = offset }

    internal suspend fun animateOffsetTo(offset: Float) {
        mutatorMutex.mutate {
            animate(indicatorOffset, offset, animationSpec = tween(300)) { value, _ ->
                indicatorOffset = value
            }
        }
    }
}

@Composable
fun rememberUltraSwipeRefreshState(
    isRefreshing: Boolean = false,
    isLoading: Boolean = false,
): UltraSwipeRefreshState = remember { UltraSwipeRefreshState(isRefreshing, isLoading) }
