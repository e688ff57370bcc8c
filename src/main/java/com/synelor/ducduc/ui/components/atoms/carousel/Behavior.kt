/*
 * Picks a carousel's fling behavior: while animating is true, flings snap to item positions from
 * the list's layout, and otherwise flings do nothing.
 */
package com.synelor.ducduc.ui.components.atoms.carousel

import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.foundation.gestures.snapping.SnapLayoutInfoProvider
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun animationEndSnapFlingBehavior(
    lazyListState: LazyListState,
    animating: Boolean
): FlingBehavior {
    // Keyed only on animating, so the provider is rebuilt when the flag flips and stays null while
    // it is false.
    val snapLayoutInfoProvider = remember(animating) {
        if (animating) SnapLayoutInfoProvider(lazyListState) else null
    }

    return if (animating && snapLayoutInfoProvider != null) {
        rememberSnapFlingBehavior(snapLayoutInfoProvider)
    } else {
        object : FlingBehavior {
            override suspend fun ScrollScope.performFling(initialVelocity: Float): Float {
                // Returning the whole velocity reports it as unconsumed, so no fling movement
                // happens.
                return initialVelocity
            }
        }
    }
}
