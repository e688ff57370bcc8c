/*
 * Suspends while the view model deletes a comment by uid, then reports the outcome as a toast
 * through the shared view model.
 */
package com.synelor.ducduc.ui.screens.post

import com.synelor.ducduc.R
import com.synelor.ducduc.network.model.CommentModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.post.detail.PostDetailViewModel

suspend fun deleteCommentAndNotify(
    viewModel: PostDetailViewModel,
    comment: CommentModel,
    isParent: Boolean,
    sharedViewModel: SharedViewModel,
) {
    val isSuccess = viewModel.deleteComment(comment.uid, isParent)

    // Only a result of exactly true counts as success; false, or null if the result is nullable,
    // shows the failure message.
    if (isSuccess == true) {
        sharedViewModel.toast(R.string.delete_success)
    } else {
        sharedViewModel.toast(R.string.delete_failure)
    }
}
