/*
 * Holds two shared slot lambdas for a pull-refresh container: a header tinted with the tab
 * indicator colour and a slot that draws nothing.
 */
package com.synelor.ducduc.ui.dialog.imageselect.media

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.synelor.ducduc.ui.components.atoms.pullrefresh.SwipeRefreshHeader
import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefreshState
import com.synelor.ducduc.ui.theme.TabIndicatorDefaultColor

/**
 * Lambdas stored as object fields are created once, so every caller passes the same instances.
 * emptySlot ignores the state it receives.
 */
internal object MediaRefreshSlots {
    // 定义默认的下拉刷新头部组件
    val refreshHeader: @Composable (UltraSwipeRefreshState) -> Unit = { state: UltraSwipeRefreshState ->
        SwipeRefreshHeader(
            backgroundColor = TabIndicatorDefaultColor.copy(alpha = .2f),
            contentColor = TabIndicatorDefaultColor,
            elevation = 0.dp,
            state = state
        )
    }
    // 空的占位组件
    val emptySlot: @Composable (UltraSwipeRefreshState) -> Unit = { state: UltraSwipeRefreshState ->

    }

}
