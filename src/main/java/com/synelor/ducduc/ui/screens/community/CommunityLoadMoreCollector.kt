/*
 * Collects (isLoading, hasMore, isNearEnd) triples and asks the view model for more posts. The
 * LongRef holds the time of the last trigger across emissions, so calls are throttled.
 */
package com.synelor.ducduc.ui.screens.community

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

// kiểm soát throttle
class CommunityLoadMoreCollector(
    private val lastLoadMoreTime: Ref.LongRef,
    private val viewModel: CommunityViewModel,
    private val scope: CoroutineScope
) : FlowCollector<Triple<Boolean, Boolean, Boolean>> {
    override suspend fun emit(value: Triple<Boolean, Boolean, Boolean>) {
        val (isLoading, hasMore, isNearEnd) = value
        val currentTime = System.currentTimeMillis()
        // Example: last trigger at 10,000 ms; an emission at 10,400 ms is skipped (400 is not over
        // 500), while one at 10,600 ms loads and stores 10,600.
        if (!isLoading && hasMore && isNearEnd && (currentTime - lastLoadMoreTime.element > 500)) {
            lastLoadMoreTime.element = currentTime
            viewModel.loadMorePosts(scope)
        }
    }
}
