/*
 * Deletes a playground by its uid through the view model, then shows one toast on success and
 * another on failure; only a successful delete is recorded in the mutation view model.
 */
package com.synelor.ducduc.ui.screens.activitylanding

import com.synelor.ducduc.network.response.ActivityInvitationPlayground
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.PostAction
import com.synelor.ducduc.ui.SharedViewModel

suspend fun deletePlayground(
    viewModel: ActivityLandingViewModel,
    playground: ActivityInvitationPlayground,
    sharedViewModel: SharedViewModel,
    mutationViewModel: MutationViewModel
) {
    val res = viewModel.deletePlayground(playground.uid)
    if (res) {
        sharedViewModel.toast("删除成功")
        // The deletion is recorded only after a true result, under the same uid that was deleted.
        mutationViewModel.recordPostAction(playground.uid, PostAction.DELETE_PLAYGROUND)
    } else {
        sharedViewModel.toast("删除失败")
    }
}
