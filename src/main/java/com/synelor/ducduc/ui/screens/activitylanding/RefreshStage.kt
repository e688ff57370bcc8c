/*
 * Wraps a stage refresh so the pull-refresh indicator shows for the refresh's whole duration.
 */
package com.synelor.ducduc.ui.screens.activitylanding

import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefreshState

/** Refreshes the stage while the pull-refresh indicator is shown. */ class RefreshStage(private val pullRefreshState: UltraSwipeRefreshState, private val viewModel: ActivityLandingViewModel, private val stageId: String) {
    suspend fun run() {
        // The finally clears the flag even if refresh throws or is cancelled.
        try { pullRefreshState.isRefreshing = true; viewModel.refresh(stageId) } finally { pullRefreshState.isRefreshing = false }
    }
}
