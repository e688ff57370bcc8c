/*
 * Calls initData for the current user with false and true, where the load-more path passes true;
 * nothing runs while me is null.
 */
package com.synelor.ducduc.ui.screens.follow

import com.synelor.ducduc.ui.SharedViewModel

class FollowItemsInitAction(
    private val sharedViewModel: SharedViewModel,
    private val viewModel: FollowViewModel,
    private val type: String
) {
    suspend operator fun invoke() {
        sharedViewModel.me?.also { user ->
            viewModel.initData(user.userId, type, false, true)
        }
    }
}
