/*
 * Supplies pull-to-refresh slots for the profile screen: a SwipeRefreshHeader tinted with the tab
 * indicator colour at 20% alpha behind full-colour content with no elevation, and an indicator
 * that draws nothing.
 */
package com.synelor.ducduc.ui.screens.profile

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.synelor.ducduc.ui.components.atoms.pullrefresh.SwipeRefreshHeader
import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefreshState
import com.synelor.ducduc.ui.theme.tabIndicatorDefaultColor

// 下拉刷新头部
val profileRefreshHeader: @Composable() ((UltraSwipeRefreshState) -> Unit) = {
    SwipeRefreshHeader(
        state = it,
        backgroundColor = tabIndicatorDefaultColor.copy(
            alpha = .2f
        ),
        contentColor = tabIndicatorDefaultColor,
        elevation = 0.dp
    )
}
/**
 * Draws nothing, for slots where no refresh visual should appear.
 */
val profileEmptyRefreshIndicator: @Composable() ((UltraSwipeRefreshState) -> Unit) = {}
