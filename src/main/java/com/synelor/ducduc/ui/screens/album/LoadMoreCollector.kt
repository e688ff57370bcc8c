/*
 * Reads a flow of loading, has-more and last-item-visible flags, and asks for the next page only
 * when all three allow it.
 */
package com.synelor.ducduc.ui.screens.album

import kotlinx.coroutines.flow.FlowCollector

class LoadMoreCollector(
    private val viewModel: AlbumDetailViewModel
) : FlowCollector<Triple<Boolean, Boolean, Boolean>> {

    override suspend fun emit(value: Triple<Boolean, Boolean, Boolean>) {
        val (isLoading, hasMore, isLastVisible) = value
        if (!isLoading && hasMore && isLastVisible) {
            viewModel.loadMore()
        }
    }
}
