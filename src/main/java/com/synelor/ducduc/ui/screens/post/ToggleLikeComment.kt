/*
 * Toggles the like on one comment, passing its id and whether it is a parent comment.
 */
package com.synelor.ducduc.ui.screens.post

import com.synelor.ducduc.network.model.CommentModel

suspend fun toggleLikeComment(
    viewModel: PostDetailViewModel,
    cmt: CommentModel,
    isParent: Boolean) {
    viewModel.toggleLikeComment(cmt.id, isParent)
}
