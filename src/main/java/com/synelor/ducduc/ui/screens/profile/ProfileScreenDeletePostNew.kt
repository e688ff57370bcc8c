/*
 * Deletes a post from the profile screen. It reports how long the post survived, then asks
 * ProfileViewModel to delete it by uid. On success it records a DELETE_POST action with
 * MutationViewModel and shows a success toast; on failure it shows only a failure toast.
 */
package com.synelor.ducduc.ui.screens.profile

import com.synelor.ducduc.R
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.PostAction
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.utils.ReportDeleteUpdate

suspend fun deletePostNew(
    post: PostModel,
    viewModel: ProfileViewModel,
    mutationViewModel: MutationViewModel,
    sharedViewModel: SharedViewModel
) {
    // Seconds elapsed since the post was created
    val timeSurvived = (System.currentTimeMillis() - post.timestamp) / 1000
    // The report is sent before the delete attempt, so it goes out even when deletion fails.
    ReportDeleteUpdate(post, timeSurvived)
    if (viewModel.deletePostNew(post.uid)) {
        mutationViewModel.recordPostAction(post.uid, PostAction.DELETE_POST)
        sharedViewModel.toast(R.string.delete_success)
    } else {
        sharedViewModel.toast(R.string.delete_failure)
    }
}
