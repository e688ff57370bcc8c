/*
 * Turns scroll-state triples into page loads, fetching more disliked users once the list cannot
 * scroll further during a scroll.
 */
package com.synelor.ducduc.ui.screens.settings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * FlowCollector that triggers loading more dislike users.
 */
private class DislikeStateCollector(
    private val coroutineScope: CoroutineScope,
    private val viewModel: BlackAccountListViewModel
) : FlowCollector<Triple<Boolean, Boolean, Boolean>> {

    override suspend fun emit(value: Triple<Boolean, Boolean, Boolean>) {
        val (canScroll, atBottom, isScrolling) = value
        // Only the pattern (false, true, true) matches, so (true, true, true) loads nothing.
        if (!canScroll && atBottom && isScrolling) {
            coroutineScope.launch { viewModel.getDislikeUsers(false) }
        }
    }
}
