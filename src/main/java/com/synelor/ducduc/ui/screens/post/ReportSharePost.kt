/*
 * Reports a post by its uid through the view model and shows a success or failure toast.
 */
package com.synelor.ducduc.ui.screens.post

import com.synelor.ducduc.R
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.BasePostViewModel
import com.synelor.ducduc.ui.SharedViewModel

internal suspend fun reportSharePost(
    viewModel: BasePostViewModel,
    post: PostModel,
    sharedViewModel: SharedViewModel,
) {
    // Anything but true, including null, takes the failure toast.
    if (viewModel.tipOffPost(post.uid) == true) sharedViewModel.toast(R.string.report_success)
    else sharedViewModel.toast(R.string.report_failure)
}
