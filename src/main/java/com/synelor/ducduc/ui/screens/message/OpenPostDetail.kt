package com.synelor.ducduc.ui.screens.message

import com.synelor.ducduc.ui.utils.navigation.GlobalNavigator
import androidx.navigation.NavController
import com.synelor.ducduc.network.model.SystemMessage
import com.synelor.ducduc.ui.SharedViewModel

suspend fun openPostDetail(
    message: SystemMessage,
    sharedViewModel: SharedViewModel,
    navController: NavController?
) {
    // A null topicId, or no post returned, leaves currentPost unchanged and skips navigation.
    val topicId = message.target.topicId ?: return
    val post = sharedViewModel.postsRepository.getUpdate(topicId)
    if (post != null) {
        sharedViewModel.currentPost = post
        // The detail opens with the fetched post, not the message's topicId.
        navController?.let { GlobalNavigator.navigatePostDetailSafely(it, post) }
    }
}
