/*
 * Asks the post view model to block or unblock the given user, then shows one of four toasts
 * picked by the outcome and the direction of the request.
 */
package com.synelor.ducduc.ui.screens.post

import com.synelor.ducduc.R
import com.synelor.ducduc.network.model.UserModel
import com.synelor.ducduc.ui.BasePostViewModel
import com.synelor.ducduc.ui.SharedViewModel

suspend fun shareContentBlockUser(
    currentUser: UserModel?,
    viewModel: BasePostViewModel,
    isBlockUser: Boolean,
    sharedViewModel: SharedViewModel
) {
    // A null user ends the call with no request and no toast.
    currentUser ?: return
    val isSuccess = viewModel.dislikeUser(currentUser.userId, isBlockUser)
    if (isSuccess) {
        // For example, isBlockUser false with a successful call shows cancel_blacklist_success.
        if (isBlockUser) {
            sharedViewModel.toast(R.string.blacklist_success)
        } else {
            sharedViewModel.toast(R.string.cancel_blacklist_success)
        }
    } else {
        if (isBlockUser) {
            sharedViewModel.toast(R.string.blacklist_failure)
        } else {
            sharedViewModel.toast(R.string.cancel_blacklist_failure)
        }
    }
}
