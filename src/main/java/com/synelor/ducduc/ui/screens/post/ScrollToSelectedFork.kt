/*
 * Animates the list so it lands one item before the selected fork, which leaves the previous item
 * visible above it.
 */
package com.synelor.ducduc.ui.screens.post

import androidx.compose.foundation.lazy.LazyListState

import com.synelor.ducduc.network.model.PostModel

suspend fun scrollToSelectedFork(
    selectedIndex: Int,
    lazyListState: LazyListState,
    forksItems: List<PostModel>,
) {
    // The step back never goes below 0, and the cap keeps it within the list: index 5 in a 3-item
    // list gives 4, then 2.
    val lastIndex = if (selectedIndex > 0) selectedIndex - 1 else 0
    lazyListState.animateScrollToItem(lastIndex.coerceAtMost(forksItems.size - 1))
}
