/*
 * Builds the pull-to-refresh header lambda, tinting it from a single stroke color.
 */
package com.synelor.ducduc.ui.screens.topic

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.synelor.ducduc.ui.components.atoms.pullrefresh.SwipeRefreshHeader
import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefreshState

fun topicScreenV2RefreshHeader(
    strokeColor: Color,
): @Composable (UltraSwipeRefreshState) -> Unit = { state ->
    SwipeRefreshHeader(
        state = state,
        backgroundColor = strokeColor.copy(alpha = 0.2f),
        contentColor = strokeColor,
        elevation = 0.dp
    )
}
