/*
 * Asks the view model for more posts only when no load is running, more posts exist and the list
 * is near its end, throttled through a caller-owned timestamp.
 */
package com.synelor.ducduc.ui.screens.recommend

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope

// ──────────────────────────────────────────────────────────────────────────────
// Pagination trigger (at most once every 500 ms)
// ──────────────────────────────────────────────────────────────────────────────
fun loadMoreIfNeeded(
    triple: Triple<Boolean, Boolean, Boolean>,
    lastLoadMoreTime: Ref.LongRef,
    viewModel: RecommendViewModel,
    scope: CoroutineScope
) {
    val now = System.currentTimeMillis()
    val (isLoadingMore, hasMore, isCloseToEnd) = triple
    if (!isLoadingMore && hasMore && isCloseToEnd) {
        // The gap must be strictly over 500 ms. With the last load at 1000 and now at 1500 nothing
        // happens, while at 1501 the stamp moves and a load starts.
        if (now - lastLoadMoreTime.element > 500) {
            lastLoadMoreTime.element = now
            viewModel.loadMorePosts(scope)
        }
    }
}
