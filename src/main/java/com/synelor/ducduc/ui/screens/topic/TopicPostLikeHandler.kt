/*
 * Handles a like tap on a post: it records which post and type are being acted on in the shared
 * view model, then launches the like request on the given scope.
 */
package com.synelor.ducduc.ui.screens.topic

import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.CommentingPayload
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.SharedViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TopicPostLikeHandler(
    private val sharedViewModel: SharedViewModel,
    private val coroutineScope: CoroutineScope,
    private val viewModel: TopicViewModel,
    private val page: Int,
    private val mutationViewModel: MutationViewModel,
) : (PostModel, String) -> Job {
    override fun invoke(item: PostModel, type: String): Job {
        // This is set synchronously, before the coroutine starts, so it is already in place when
        // invoke returns.
        sharedViewModel.commentPayload = CommentingPayload(item.uid, type)
        // The returned Job lets callers cancel or await the request.
        return coroutineScope.launch {
            likeTopicPost(
                viewModel = viewModel,
                item = item,
                page = page,
                type = type,
                mutationViewModel = mutationViewModel,
            )
        }
    }
}
