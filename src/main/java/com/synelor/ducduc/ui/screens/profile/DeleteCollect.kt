/*
 * Asks ProfileViewModel to cancel the collect for the post's uid, then shows a success or failure
 * toast based on the Boolean it returns.
 */
package com.synelor.ducduc.ui.screens.profile

import com.synelor.ducduc.R
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.SharedViewModel

/**
 * 取消收藏
 */
internal suspend fun deleteCollect(viewModel: ProfileViewModel, action: PostModel, sharedViewModel: SharedViewModel) {
    val isSuccess = viewModel.deleteCollect(action.uid)
    if (isSuccess) {
        sharedViewModel.toast(R.string.cancel_collect_success)
    } else {
        sharedViewModel.toast(R.string.cancel_collect_failure)
    }
}
