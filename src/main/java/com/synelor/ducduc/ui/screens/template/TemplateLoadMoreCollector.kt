/*
 * Calls loadMore for tid from a stream of (isLoading, isAtEnd, hasMore) states.
 */
package com.synelor.ducduc.ui.screens.template

import kotlinx.coroutines.flow.FlowCollector

internal class TemplateLoadMoreCollector(
    private val viewModel: TemplateViewModel,
    private val tid: String
) : FlowCollector<Triple<Boolean, Boolean, Boolean>> {
    override suspend fun emit(value: Triple<Boolean, Boolean, Boolean>) {
        val (isLoading, isAtEnd, hasMore) = value

        // Example: (false, true, true) loads more. Any loading, not-at-end or exhausted state does
        // nothing.
        if (!isLoading && isAtEnd && hasMore) {
            viewModel.loadMore(tid)
        }
    }
}
