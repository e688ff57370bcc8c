/*
 * Calls followUser with the inverted follow flag, records that same flag for userId in
 * mutationViewModel, then reapplies the shared follow updates to the view model.
 */
package com.synelor.ducduc.ui.screens.profile

import com.synelor.ducduc.ui.MutationViewModel

internal suspend fun followUserAndRecord(
    viewModel: ThirdProfileViewModel,
    userId: String,
    follow: Boolean,
    mutationViewModel: MutationViewModel,
) {
    viewModel.followUser(userId, !follow, null, mutationViewModel)
    mutationViewModel.recordUserFollowUpdate(userId, !follow)
    viewModel.applyFollowUpdatesFromShared(mutationViewModel)
}
