/*
 * Reloads the first page of the chosen list for the signed-in user and does nothing when me is
 * null.
 */
package com.synelor.ducduc.ui.screens.follow

import com.synelor.ducduc.ui.SharedViewModel

suspend fun refreshFollowData(
    sharedViewModel: SharedViewModel, viewModel: FollowViewModel, type: String
) {
    sharedViewModel.me?.let {
        viewModel.initData(it.userId, type)
    }
}
