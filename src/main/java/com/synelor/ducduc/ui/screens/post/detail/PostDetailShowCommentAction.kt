/*
 * Prepares the comment panel for a tapped post. It sets the shared view model's flag, click and
 * current post, then updates the detail view model's input bar and post.
 */
package com.synelor.ducduc.ui.screens.post.detail

import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.post.IPostModel

internal suspend fun showPostDetailComment(
    sharedViewModel: SharedViewModel,
    postM: IPostModel,
    viewModel: PostDetailViewModel
) {
    sharedViewModel.needShowCommentPanel = true
    sharedViewModel.clickPost(postM.uid ?: "")
    // Throws if the post is an IPostModel that is not a PostModel.
    sharedViewModel.setCurPost(postM as PostModel)
    viewModel.retoreInputBarWhenCommentClick()
    viewModel.updateAiMagicPost(postM)
}
