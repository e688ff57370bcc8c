/*
 * Forwards a follow or unfollow tap to the view model along with the post's uid.
 */
package com.synelor.ducduc.ui.screens.post.detail

import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.screens.post.IPostModel

/**
 * A null userId is passed on as an empty string.
 */
internal suspend fun followUserOnClick(
    viewModel: PostDetailViewModel,
    userId: String?,
    isFollow: Boolean,
    postM: IPostModel,
    mutationViewModel: MutationViewModel
) = viewModel.followUser(userId ?: "", isFollow, postM.uid, mutationViewModel)
