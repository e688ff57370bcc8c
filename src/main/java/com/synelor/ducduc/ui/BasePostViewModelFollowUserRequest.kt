/*
 * Sends a follow or unfollow request for a user and checks the returned count. Any count other
 * than 1 counts as failure and shows a toast. Success is recorded in the optional mutation view
 * model.
 */
package com.synelor.ducduc.ui

import com.synelor.ducduc.R
import com.synelor.ducduc.network.request.FollowUserRequest

suspend fun BasePostViewModel.followUserRequest(
    userId: String?,
    isFollow: Boolean,
    entryPostId: String?,
    mutationViewModel: MutationViewModel?
): Int? {
    val followUserRequest = FollowUserRequest(
        userId = userId,
        delete = !isFollow,
        uid = entryPostId
    )
    val followUserCount = usersRepository.followUser(followUserRequest)
    if (followUserCount == null || followUserCount != 1) {
        toaster.toast(R.string.follow_failed)
    } else {
        // A null userId is recorded as an empty string.
        mutationViewModel?.recordUserFollowUpdate(userId.orEmpty(), isFollow)
    }

    return followUserCount
}
