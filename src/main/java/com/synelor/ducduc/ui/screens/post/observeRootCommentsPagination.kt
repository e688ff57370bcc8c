/*
 * Turns scroll position and the view model's loading flags into a flow and requests the next page
 * of root comments near the list end. It does this only while the given post is the view model's
 * current post.
 */
package com.synelor.ducduc.ui.screens.post

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow

import com.synelor.ducduc.network.model.PostModel

import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * 观察根评论加载更多
 */
suspend fun observeRootCommentsPagination(
    post: PostModel,
    viewModel: PostDetailViewModel,
    state: LazyListState,
) {
    // If the ids differ, it returns at once without collecting.
    if(post.uid == viewModel.currentPost?.uid){
        // snapshotFlow re-reads these Compose states when they change, and distinctUntilChanged
        // drops repeated triples so one position cannot trigger twice.
        snapshotFlow {
            val lastVisibleItem = state.layoutInfo.visibleItemsInfo.lastOrNull()
            Triple(viewModel.isLoadingMoreRootComments, viewModel.hasMoreRootComments, lastVisibleItem?.index)
        }.distinctUntilChanged().collect { (isLoading, hasMore, lastVisibleIndex) ->
            if (!isLoading && hasMore && lastVisibleIndex != null && lastVisibleIndex != 0) {
                // With 10 comments loaded, index 7 or beyond loads more.
                val threshold = viewModel.rootComments.size - 3 
                
                if (lastVisibleIndex >= threshold) {
                    viewModel.loadRootComments(post.uid)
                }
            }
        }
    }
}
