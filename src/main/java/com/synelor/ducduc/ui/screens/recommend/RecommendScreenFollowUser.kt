/*
 * Forwards a follow or unfollow to RecommendViewModel.followUser with the post's uid. A null
 * userId is sent as an empty string.
 */
package com.synelor.ducduc.ui.screens.recommend

import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.screens.post.IPostModel

suspend fun handleFollowUser(
    viewModel: RecommendViewModel,
    userId: String?,
    isFollow: Boolean,
    postM: IPostModel,
    mutationViewModel: MutationViewModel
) {
    viewModel.followUser(userId?:"", isFollow, postM.uid, mutationViewModel)
}
