/*
 * Runs a refresh for tid while the pull-refresh indicator is shown.
 */
package com.synelor.ducduc.ui.screens.template

import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefreshState

internal suspend fun refreshTemplate(
    pullRefreshState: UltraSwipeRefreshState,
    viewModel: TemplateViewModel,
    tid: String
) {
    try {
        pullRefreshState.isRefreshing = true
        viewModel.refresh(tid)
    } finally {
        // Clears the indicator even if refresh throws or is cancelled.
        pullRefreshState.isRefreshing = false
    }
}
