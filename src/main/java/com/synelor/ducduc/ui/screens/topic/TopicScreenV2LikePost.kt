/*
 * Suspending bridge that sends a like of the given type on one post, identified by its uid, to the
 * topic view model.
 */
package com.synelor.ducduc.ui.screens.topic

import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.MutationViewModel

suspend fun likeTopicPost(
    viewModel: TopicViewModel,
    item: PostModel,
    page: Int,
    type: String,
    mutationViewModel: MutationViewModel
) {
    viewModel.likePost(
        postId = item.uid,
        page = page,
        type = type,
        mutationViewModel = mutationViewModel,
    )
}
