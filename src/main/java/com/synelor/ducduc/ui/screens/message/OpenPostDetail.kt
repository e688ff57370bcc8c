package com.synelor.ducduc.ui.screens.message

import androidx.navigation.NavController
import com.synelor.ducduc.network.model.SystemMessage
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.utils.navigateSafely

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
        // The route uses the fetched post's uid, not the message's topicId.
        navController?.navigateSafely("POST_DETAIL/${post.uid}")
    }
}
