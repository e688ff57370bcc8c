/*
 * Deletes a post by uid and acts on the boolean result: on success it records the action, leaves
 * the screen and toasts success, otherwise it only toasts failure.
 */
package com.synelor.ducduc.ui.screens.post

import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.PostAction
import com.synelor.ducduc.ui.SharedViewModel
import kotlinx.coroutines.DisposableHandle

internal suspend fun deleteSharePost(
    sharedViewModel: SharedViewModel,
    uid: String,
    mutationViewModel: MutationViewModel,
    navController: NavController,
    handleDismiss: () -> DisposableHandle,
) {
    val result = sharedViewModel.postsRepository.deletePostNew(uid)
    if (result) {
        mutationViewModel.recordPostAction(uid, PostAction.DELETE_POST)
        navController.navigateUp()
        sharedViewModel.toast(R.string.delete_success)
    } else {
        sharedViewModel.toast(R.string.delete_failure)
    }
    // Called on both branches, so the dismiss callback runs even after a failed delete; its
    // returned DisposableHandle is dropped.
    handleDismiss()
}
