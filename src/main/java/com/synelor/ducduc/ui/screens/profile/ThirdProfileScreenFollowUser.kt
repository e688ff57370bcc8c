/*
 * Sends a follow or unfollow request for a user, and only when it succeeds records the change and
 * reapplies shared follow updates to the profile.
 */
package com.synelor.ducduc.ui.screens.profile

import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.screens.post.IPostModel

suspend fun followUserAndRecord(
    viewModel: ThirdProfileViewModel,
    userId: String?,
    isFollow: Boolean,
    postM: IPostModel,
    mutationViewModel: MutationViewModel
) {
    // A result of 1 means the follow request succeeded
    val success = viewModel.followUser(
        userId ?: "",
        isFollow,
        postM.uid,
        mutationViewModel
    ) == 1
    // A null userId still reaches followUser but skips recording.
    if (success && userId != null) {
        mutationViewModel.recordUserFollowUpdate(userId, isFollow)
        viewModel.applyFollowUpdatesFromShared(mutationViewModel)
    }
}
