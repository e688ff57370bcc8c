package com.synelor.ducduc.ui.screens.profile

import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefreshState

/**
 * Shows the refresh indicator while the selected tab is reloaded.
 */
suspend fun refreshTabWithIndicator(
    pullRefreshState: UltraSwipeRefreshState,
    viewModel: ThirdProfileViewModel,
    userId: String
) {
    pullRefreshState.isRefreshing = true

    // 开始刷新
    val tabIndex = viewModel.selectedTabIndex
    viewModel.refreshTab(tabIndex, userId)

    // Reached only after refreshTab returns, so the indicator covers the whole reload of the tab
    // read at the start.
    pullRefreshState.isRefreshing = false
}
