/*
 * Deletes one comment through the view model, using its id and whether it is a parent comment,
 * then shows a success or failure toast through the shared view model.
 */
package com.synelor.ducduc.ui.screens.post

import com.synelor.ducduc.network.model.CommentModel
import com.synelor.ducduc.ui.SharedViewModel

suspend fun deleteComment(
    viewModel: PostDetailViewModel,
    cmt: CommentModel,
    isParent: Boolean,
    sharedViewModel: SharedViewModel) {
    val result = viewModel.deleteComment(cmt.id, isParent)
    // Comparing with true means a null result counts as failure and gets the failure toast.
    if (result == true) {
        sharedViewModel.toast("删除评论成功")
    } else {
        sharedViewModel.toast("删除评论失败")
    }
}
