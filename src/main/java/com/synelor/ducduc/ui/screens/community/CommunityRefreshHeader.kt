/*
 * Renders the community pull-to-refresh header from the given refresh state, tinted with the tab
 * indicator color.
 */
package com.synelor.ducduc.ui.screens.community

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.synelor.ducduc.ui.components.atoms.pullrefresh.SwipeRefreshHeader
import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefreshState
import com.synelor.ducduc.ui.theme.tabIndicatorDefaultColor

/**
 * The background uses the same color at 20% alpha, and elevation is zero, so the header is flat.
 */
@Composable
internal fun communityRefreshHeader(it: UltraSwipeRefreshState) =
    SwipeRefreshHeader(
        state = it,
        backgroundColor = tabIndicatorDefaultColor.copy(alpha = 0.2f),
        contentColor = tabIndicatorDefaultColor,
        elevation = 0.dp,
    )
