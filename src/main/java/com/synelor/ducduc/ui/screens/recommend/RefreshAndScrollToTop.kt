/*
 * Reloads the recommend posts in refresh mode. After loadPosts returns, it jumps the grid back to
 * its first item.
 */
package com.synelor.ducduc.ui.screens.recommend

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState

import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefreshState

import kotlinx.coroutines.CoroutineScope

internal suspend fun refreshAndScrollToTop(
    viewModel: RecommendViewModel,
    coroutineScope: CoroutineScope,
    pullRefreshState: UltraSwipeRefreshState,
    currentTabScrollState: LazyStaggeredGridState?
) {
    viewModel.loadPosts(
        refresh = true,
        scope = coroutineScope,
        refreshState = pullRefreshState
    )
    // 刷新后滚动到顶部
    if ((currentTabScrollState?.firstVisibleItemIndex ?: 0) > 0) {
        currentTabScrollState?.scrollToItem(0)
    }
}
