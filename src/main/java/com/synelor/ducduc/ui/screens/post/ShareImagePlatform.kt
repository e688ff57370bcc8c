/*
 * Shares one element of a post to the chosen platform through the view model, then records a share
 * of the post's uid on the shared view model.
 */
package com.synelor.ducduc.ui.screens.post

import android.app.Activity
import android.content.Context
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.ui.BasePostViewModel
import com.synelor.ducduc.ui.SharedViewModel
import kotlinx.coroutines.CoroutineScope

internal suspend fun shareImagePlatform(
    viewModel: BasePostViewModel,
    platformId: String,
    scope: CoroutineScope,
    context: Context,
    sharedViewModel: SharedViewModel,
    post: PostModel,
    element: PostElement,
) {
    viewModel.shareImageToPlatform(
        platformId = platformId,
        scope = scope,
        context = context,
        activity = sharedViewModel.componentActivity as Activity,
        post = post,
        element = element,
        sharedViewModel = sharedViewModel
    )
    // Runs once shareImageToPlatform returns, with no result checked.
    sharedViewModel.sharePost(post.uid)
}
