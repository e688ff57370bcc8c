/*
 * Collects triples of loading, has-more and should-load flags, and requests the next batch for
 * topicId when they allow it.
 */
package com.synelor.ducduc.ui.screens.topic

import kotlinx.coroutines.flow.FlowCollector

class TopicLoadMoreCollector(
    private val viewModel: TopicViewModel,
    private val topicId: String
) : FlowCollector<Triple<Boolean, Boolean, Boolean>> {
    override suspend fun emit(value: Triple<Boolean, Boolean, Boolean>) {
        val (isLoading, hasMore, shouldLoad) = value
        // Skips the request while a load is running.
        if (!isLoading && hasMore && shouldLoad) {
            viewModel.loadMore(topicId)
        }
    }
}
