/*
 * Asks the view model to flip the current post's collected flag, mirrors it locally on success,
 * and otherwise shows a toast.
 */
package com.synelor.ducduc.ui.screens.post

import com.synelor.ducduc.ui.SharedViewModel

/**
 * 收藏/取消收藏
 */
suspend fun toggleCollectPost(
    viewModel: PostDetailViewModel,
    isCollected: Boolean,
    sharedViewModel: SharedViewModel
) {
    val result = viewModel.collectPost(viewModel.currentPost!!.uid, !isCollected)

    // Any other result, null included, is a failure.
    if (result == true) {
        // 更新本地状态
        viewModel.currentPost = viewModel.currentPost?.copy(
            isCollected = !isCollected
        )
    } else {
        sharedViewModel.toast("收藏失败，请稍后重试")
    }
}
