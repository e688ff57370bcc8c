/*
 * Asks the view model to toggle the like on a comment, identified by uid, passing the isParent
 * flag and the caller's coroutine scope through unchanged.
 */
package com.synelor.ducduc.ui.screens.post

import com.synelor.ducduc.network.model.CommentModel
import com.synelor.ducduc.ui.screens.post.detail.PostDetailViewModel

import kotlinx.coroutines.CoroutineScope

suspend fun toggleCommentLike(
    viewModel: PostDetailViewModel,
    comment: CommentModel,
    isParent: Boolean,
    scope: CoroutineScope
) {
    viewModel.toggleLikeComment(comment.uid, isParent, scope)
}
