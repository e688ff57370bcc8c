/*
 * Runs a topic refresh while the pull-to-refresh indicator is shown.
 */
package com.synelor.ducduc.ui.screens.topic

import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefreshState

suspend fun refreshTopic(state: UltraSwipeRefreshState, viewModel: TopicViewModel, topicId: String) {
    try {
        state.isRefreshing = true
        viewModel.refresh(topicId)
    } finally {
        state.isRefreshing = false
    }
}
