/*
 * Updates the item's local follow state before sending the follow request, then records the follow
 * in the mutation state, so the row changes before the call returns.
 */
package com.synelor.ducduc.ui.screens.follow

import com.synelor.ducduc.network.request.FollowUserRequest
import com.synelor.ducduc.ui.MutationViewModel

class FollowItemFollowAction(

    private val item: MemoryFollowItem,

    private val type: String,

    private val viewModel: FollowViewModel,

    private val mutationViewModel: MutationViewModel
) {
    suspend operator fun invoke() {
        // The total rises only on a real change: calling this again on an item already followed
        // leaves the total as it is, and a null total stays null.
        if (!item.following.value) {
            if (type == "fans") {
                viewModel.fansTotal?.let { viewModel.fansTotal = it + 1 }
            } else {
                viewModel.followsTotal?.let { viewModel.followsTotal = it + 1 }
            }
        }

        if (type == "fans") {
            item.mutual.value = true
        }

        item.following.value = true
        item.model.following = true

        viewModel.usersApi.followUser(
            FollowUserRequest(
                item.user.userId
            )
        )

        mutationViewModel.recordUserFollowUpdate(item.user.userId, true)
    }
}
