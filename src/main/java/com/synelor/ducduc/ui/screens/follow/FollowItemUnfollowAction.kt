/*
 * Sends a follow request with true as its second argument, then records the user as not followed
 * in the mutation state; no local flags or totals change here.
 */
package com.synelor.ducduc.ui.screens.follow

import com.synelor.ducduc.network.request.FollowUserRequest
import com.synelor.ducduc.ui.MutationViewModel

class FollowItemUnfollowAction(
    private val viewModel: FollowViewModel,
    private val item: MemoryFollowItem,
    private val mutationViewModel: MutationViewModel
) {
    suspend operator fun invoke() {
        viewModel.usersApi.followUser(
            FollowUserRequest(
                item.user.userId,
                true,
            )
        )

        mutationViewModel.recordUserFollowUpdate(item.user.userId, false)
    }
}
