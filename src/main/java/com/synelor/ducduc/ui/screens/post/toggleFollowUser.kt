/*
 * Asks the view model to flip follow state for the current post's author. It updates the local
 * post copy when the call returns 1 and shows a toast otherwise.
 */
package com.synelor.ducduc.ui.screens.post

import com.synelor.ducduc.ui.SharedViewModel

/**
 * 关注/取消关注
 */
suspend fun toggleFollowUser(
    viewModel: PostDetailViewModel,
    isFollowed: Boolean,
    sharedViewModel: SharedViewModel
) {
    val userId = viewModel.currentPost?.userInfo?.userId ?: ""
    val result = viewModel.followUser(userId, !isFollowed)

    // Only 1 counts as success, and any other code takes the toast path.
    if (result == 1) {
        // 更新本地状态
        val updatedUserInfo = viewModel.currentPost?.userInfo?.copy(
            isFollowed = !isFollowed
        )
        viewModel.currentPost = updatedUserInfo?.let { viewModel.currentPost?.copy(userInfo = it) }
    } else {
        sharedViewModel.toast("关注失败，请重试")
    }
}
