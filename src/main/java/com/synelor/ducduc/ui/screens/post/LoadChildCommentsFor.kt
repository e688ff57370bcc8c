/*
 * Suspending helper that asks PostDetailViewModel to load the replies of one comment, using the
 * post id and that comment's uid.
 */
package com.synelor.ducduc.ui.screens.post

import com.synelor.ducduc.network.model.CommentModel
import com.synelor.ducduc.ui.screens.post.detail.PostDetailViewModel

internal suspend fun loadChildCommentsFor(
    viewModel: PostDetailViewModel,
    postId: String,
    comment: CommentModel
) {
    viewModel.loadChildComments(
        postId,
        comment.uid
    )
}
