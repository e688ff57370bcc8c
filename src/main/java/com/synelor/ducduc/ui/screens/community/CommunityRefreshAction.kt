/*
 * Suspend action run on pull-to-refresh. It reloads posts through the view model with the
 * pull-refresh state, then jumps the current tab's grid back to the top.
 */
package com.synelor.ducduc.ui.screens.community

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefreshState
import kotlinx.coroutines.CoroutineScope

// Refresh logic: reload posts
class CommunityRefreshAction(
    private val viewModel: CommunityViewModel,
    private val scope: CoroutineScope,
    private val pullRefreshState: UltraSwipeRefreshState,
    private val currentTabScrollState: LazyStaggeredGridState?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        viewModel.loadPosts(true, scope, pullRefreshState)

        // Scroll to top after refresh
        if ((currentTabScrollState?.firstVisibleItemIndex ?: 0) > 0) {
            currentTabScrollState?.scrollToItem(0)
        }
    }
}
