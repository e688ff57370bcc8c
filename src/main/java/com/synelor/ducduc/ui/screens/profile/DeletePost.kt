/*
 * Reports the deletion, asks ProfileViewModel to delete the post by uid, and on success records a
 * DELETE_POST action for that uid before toasting; on failure it only shows a toast.
 */
package com.synelor.ducduc.ui.screens.profile

import com.synelor.ducduc.R
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.PostAction
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.utils.ReportDeleteUpdate

/**
 * 删除动态
 */
internal suspend fun deletePost(action: PostModel,
                                viewModel: ProfileViewModel,
                                mutationViewModel: MutationViewModel,
                                sharedViewModel: SharedViewModel
) {
    // This runs before the delete call, so the report is sent even when deletion fails. The age is
    // in whole seconds when timestamp is epoch milliseconds; for example, 90,500 ms elapsed gives
    // 90.
    ReportDeleteUpdate(action, (System.currentTimeMillis() - action.timestamp) / 1000L)
    val isSuccess = viewModel.deletePostNew(action.uid)
    if (isSuccess) {
        mutationViewModel.recordPostAction(action.uid, PostAction.DELETE_POST)
        sharedViewModel.toast(R.string.delete_success)
    } else {
        sharedViewModel.toast(R.string.delete_failure)
    }
}
