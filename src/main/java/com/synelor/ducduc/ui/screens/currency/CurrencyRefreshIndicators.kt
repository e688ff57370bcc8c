package com.synelor.ducduc.ui.screens.currency

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.synelor.ducduc.ui.components.atoms.pullrefresh.SwipeRefreshHeader
import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefreshState
import com.synelor.ducduc.ui.theme.tabIndicatorDefaultColor

/**
 * CurrencyScreen 的可組合 Lambda 單例物件
 * 包含以下插槽函數：
 * - header: 下拉刷新時的頭部內容
 * - empty: 下拉刷新的空插槽內容
 */
internal object CurrencyRefreshIndicators {

    /**
     * 下拉刷新頭部內容插槽
     */
    internal val header: @Composable (UltraSwipeRefreshState) -> Unit = { state ->
        SwipeRefreshHeader(
            state = state,
            backgroundColor = tabIndicatorDefaultColor.copy(0.2f),
            contentColor = tabIndicatorDefaultColor,
            elevation = 0.dp
        )
    }

    /**
     * 下拉刷新空插槽（空實現）
     */
    internal val empty: @Composable (UltraSwipeRefreshState) -> Unit = { }
}
