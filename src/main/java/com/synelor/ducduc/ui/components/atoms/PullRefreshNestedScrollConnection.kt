/*
 * Feeds vertical nested-scroll events to a pull-to-refresh indicator through onPull and onRelease,
 * whose return values are the amounts consumed.
 */
package com.synelor.ducduc.ui.components.atoms

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity

internal class PullRefreshNestedScrollConnection(
    private val onPull: (pullDelta: Float) -> Float,
    private val onRelease: suspend (flingVelocity: Float) -> Float,
    private val enabled: Boolean
) : NestedScrollConnection {
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset =
        if (enabled) {
            when {
                // Upward drags reach onPull before the child scrolls, so a pulled indicator
                // shrinks back first; flings are skipped.
                source == NestedScrollSource.UserInput && available.y < 0 ->
                    Offset(x = 0f, onPull(available.y))
                else -> Offset.Zero
            }
        } else Offset.Zero

    override fun onPostScroll(
        consumed: Offset,
        available: Offset,
        source: NestedScrollSource
    ): Offset =
        if (enabled) {
            when {
                // Downward drag left over after the child scrolled, as at its top, becomes pull
                // distance.
                source == NestedScrollSource.UserInput && available.y > 0 ->
                    Offset(x = 0f, onPull(available.y))
                else -> Offset.Zero
            }
        } else Offset.Zero

    /**
     * Runs even when enabled is false; only the vertical velocity onRelease reports is consumed.
     */
    override suspend fun onPreFling(available: Velocity): Velocity =
        Velocity(0f, onRelease(available.y))
}
