/*
 * Deletes a post through the repository, then reports the result. On success it records the
 * deletion, flags the profile screen for refresh, notifies the caller or navigates back, and shows
 * a toast. The dismiss handle is called last whether or not the delete succeeded.
 */
package com.synelor.ducduc.ui.screens.post

import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.BasePostViewModel
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.NavigateViewModel
import com.synelor.ducduc.ui.PostAction
import com.synelor.ducduc.ui.SharedViewModel
import kotlinx.coroutines.DisposableHandle

suspend fun shareContentDeletePost(
    sharedViewModel: SharedViewModel,
    uid: String,
    mutationViewModel: MutationViewModel,
    navigateViewModel: NavigateViewModel,
    deleteCall: ((Boolean, IPostModel?) -> Unit)?,
    viewModel: BasePostViewModel,
    navController: NavController,
    handleDismiss: () -> DisposableHandle
) {
    val success = sharedViewModel.postsRepository.deletePostNew(uid)
    if (success) {
        // Only a confirmed delete is recorded as a mutation and marks the profile screen for
        // refresh.
        mutationViewModel.recordPostAction(uid, PostAction.DELETE_POST)
        navigateViewModel.refreshProfileScreen = true
        // A supplied callback replaces navigating up. On failure the callback is still told, with
        // false, and no navigation happens.
        if (deleteCall != null) {
            deleteCall(true, viewModel.currSharePost)
        } else {
            navController.navigateUp()
        }
        sharedViewModel.toast(R.string.delete_success)
    } else {
        deleteCall?.invoke(false, viewModel.currSharePost)
        sharedViewModel.toast(R.string.delete_failure)
    }
    handleDismiss()
}
