/*
 * Watches for the scroll nearing the end of the loaded root comments and asks the view model to
 * load more for the given post.
 */
package com.synelor.ducduc.ui.screens.post

import com.synelor.ducduc.network.model.PostModel

import kotlinx.coroutines.flow.FlowCollector

/**
 * 根评论分页收集器
 */
class PostRootCommentsCollector(
    private val viewModel: PostDetailViewModel,
    private val post: PostModel
) : FlowCollector<Triple<Boolean, Boolean, Int?>> {
    
    override suspend fun emit(value: Triple<Boolean, Boolean, Int?>) {
        val (isLoading, hasMore, lastVisibleIndex) = value
        if (!isLoading && hasMore && lastVisibleIndex != null && lastVisibleIndex != 0) {
            // With 20 comments loaded the threshold is 17, so index 17 or later triggers a load.
            val threshold = viewModel.rootComments.size - 3
            if (lastVisibleIndex >= threshold) {
                viewModel.loadRootComments(post.uid)
            }
        }
    }
}
