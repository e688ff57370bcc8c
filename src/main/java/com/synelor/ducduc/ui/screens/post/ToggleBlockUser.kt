/*
 * Blocks or unblocks the author of the current shared post, as isBlockUser says, sets the post's
 * dislike flag on success, and picks one of four toasts from result and direction.
 */
package com.synelor.ducduc.ui.screens.post

import androidx.compose.runtime.MutableState
import com.synelor.ducduc.R
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.BasePostViewModel
import com.synelor.ducduc.ui.SharedViewModel

internal suspend fun toggleBlockUser(
    currSharePost: MutableState<PostModel?>,
    viewModel: BasePostViewModel,
    isBlockUser: Boolean,
    sharedViewModel: SharedViewModel,
) {
    // Returns with no toast if the post, its userInfo or its userId is null; this check is what
    // lets the !! below hold.
    if (currSharePost.value == null || currSharePost.value!!.userInfo == null || currSharePost.value!!.userInfo!!.userId == null)
        return
    val result = viewModel.dislikeUser(
        currSharePost.value!!.userInfo!!.userId!!, isBlockUser
    )
    // The ?. chain rereads the state after the suspending call, so a value cleared meanwhile is
    // skipped.
    if (result) currSharePost.value?.userInfo?.dislike = isBlockUser
    // For example, isBlockUser true with a false result shows blacklist_failure.
    if (result) {
        if (isBlockUser) sharedViewModel.toast(R.string.blacklist_success)
        else sharedViewModel.toast(R.string.cancel_blacklist_success)
    } else {
        if (isBlockUser) sharedViewModel.toast(R.string.blacklist_failure)
        else sharedViewModel.toast(R.string.cancel_blacklist_failure)
    }
}
