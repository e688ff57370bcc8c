/*
 * Sends the current share target to the platform named by platformId. A user goes to
 * shareUserPlatform; a post goes to shareToPlatform with the shared element and is then reported
 * through sharePost. Both paths cast the shared view model's componentActivity to Activity.
 */
package com.synelor.ducduc.ui.screens.post

import android.app.Activity
import android.content.Context
import com.synelor.ducduc.ui.BasePostViewModel
import com.synelor.ducduc.ui.SharedViewModel
import kotlinx.coroutines.CoroutineScope

suspend fun shareContentPlatformShare(
    viewModel: BasePostViewModel,
    platformId: String,
    scope: CoroutineScope,
    context: Context,
    sharedViewModel: SharedViewModel
) {
    if (viewModel.currShareType == "user") {
        val currShareUser = viewModel.currShareUser
        if (currShareUser != null) {
            viewModel.shareUserPlatform(platformId, scope, context, sharedViewModel.componentActivity as Activity, currShareUser, sharedViewModel)
        }
    } else {
        val currSharePost = viewModel.currSharePost
        if (currSharePost != null) {
            viewModel.shareToPlatform(platformId, scope, context, sharedViewModel.componentActivity as Activity, sharedViewModel.shareElement, currSharePost, sharedViewModel = sharedViewModel)
            // Only the post branch records the share here; user shares are never passed to
            // sharePost.
            sharedViewModel.sharePost(currSharePost.uid)
        }
    }
}
