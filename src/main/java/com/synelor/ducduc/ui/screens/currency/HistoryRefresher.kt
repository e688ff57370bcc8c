/*
 * Runs pull-to-refresh: flags the swipe state, reloads history through the view model, then clears
 * the flag.
 */
package com.synelor.ducduc.ui.screens.currency

import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefreshState

/**
 * 歷史數據刷新器
 *
 * 封裝歷史數據的下拉刷新邏輯
 */
internal class HistoryRefresher(
    private val pullRefreshState: UltraSwipeRefreshState,
    private val viewModel: CurrencyViewModel
) {
    /**
     * 執行下拉刷新操作
     * 重新加載歷史記錄
     */
    suspend fun refresh() {
        pullRefreshState.isRefreshing = true
        // Suspends until the reload ends, keeping the spinner visible throughout.
        viewModel.getHistory(true)
        pullRefreshState.isRefreshing = false
    }
}
