/*
 * Supplies a pull-to-refresh header and an empty indicator that take the refresh state.
 */
package com.synelor.ducduc.ui.screens.profile

import androidx.compose.runtime.Composable
import com.synelor.ducduc.ui.components.atoms.pullrefresh.SwipeRefreshHeader
import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefreshState

/**
 * Passes only the state, so every other header parameter keeps its default.
 */
val thirdProfileRefreshHeader: @Composable() ((UltraSwipeRefreshState) -> Unit) = {
    SwipeRefreshHeader(
        state = it,
    )
}
/**
 * Empty body, so nothing is drawn for any refresh state.
 */
val thirdProfileEmptyRefreshIndicator: @Composable() ((UltraSwipeRefreshState) -> Unit) = {
}
