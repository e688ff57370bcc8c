/*
 * Runs the same near-end check as the post-bound collector, but reads the post id from the view
 * model at each trigger.
 */
package com.synelor.ducduc.ui.screens.post

import kotlinx.coroutines.flow.FlowCollector

/**
 * 根评论分页收集器
 */
class RootCommentsPaginationCollector(
    private val viewModel: PostDetailViewModel
) : FlowCollector<Triple<Boolean, Boolean, Int?>> {
    
    override suspend fun emit(value: Triple<Boolean, Boolean, Int?>) {
        val (isLoading, hasMore, lastVisibleIndex) = value
        if (!isLoading && hasMore && lastVisibleIndex != null && lastVisibleIndex != 0) {
            val threshold = viewModel.rootComments.size - 3
            if (lastVisibleIndex >= threshold) {
                // currentPost must be set by now, or the !! throws.
                viewModel.loadRootComments(viewModel.currentPost!!.uid)
            }
        }
    }
}
