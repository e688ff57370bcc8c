/*
 * Sends the user from an image preview to the linked post's detail page, setting
 * needShowCommentPanel first and closing the preview dialog on every path.
 */
package com.synelor.ducduc.ui.screens.preview

import androidx.navigation.NavController
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.dialog.DialogHelper
import com.synelor.ducduc.ui.screens.post.IPostModel
import com.synelor.ducduc.ui.screens.post.detail.PostDetailViewModel
import com.synelor.ducduc.ui.utils.navigation.GlobalNavigator

/**
 * 导航到关联的帖子详情
 */
suspend fun navigateToPost(shareViewModel: SharedViewModel, post: IPostModel, navController: NavController) {
    shareViewModel.needShowCommentPanel = true
    // When the preview comes from a post detail screen, only the dialog is closed, with no click
    // recorded and no navigation.
    if (ImagePreviewDialogStateV2.basePostViewModel is PostDetailViewModel) {
        DialogHelper.hideImagePreviewDialog()
        return
    }

    shareViewModel.clickPost(post.uid ?: "")
    // Only a PostModel is stored as currentPost and navigated to; for other IPostModel types the
    // click is still recorded and the dialog closed.
    when (post) {
        is PostModel -> {
            shareViewModel.currentPost = post
            GlobalNavigator.navigatePostDetailSafely(navController, post)
        }
    }
    DialogHelper.hideImagePreviewDialog()
}
