/*
 * Collects a triple of loading flags and, when they match, launches a fetch for the selected tab:
 * posts for tab 0, comments for tab 1.
 */
package com.synelor.ducduc.ui.screens.profile

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

private class ThirdProfileLoadCollector(
    private val scope: CoroutineScope,
    private val viewModel: ThirdProfileViewModel,
    private val userId: String
): FlowCollector<Triple<Boolean, Boolean, Boolean>> {
    override suspend fun emit(value: Triple<Boolean, Boolean, Boolean>) {
        val (isLoading, isLoadingMorePosts, isLoadingMoreComments) = value
        // Fires only when isLoading is false and both load-more flags are true, as in (false,
        // true, true); any tab index other than 0 or 1 fetches nothing.
        if (!isLoading && isLoadingMorePosts && isLoadingMoreComments) {
            scope.launch {
                when (viewModel.selectedTabIndex) {
                    0 -> viewModel.getPosts(userId)
                    1 -> viewModel.getComments(userId)
                }
            }
        }
    }
}
