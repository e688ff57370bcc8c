/*
 * Builds the grid footer content: the loading indicator wins; otherwise the end marker shows only
 * when nothing more is left and the list has items.
 */
package com.synelor.ducduc.ui.screens.profile

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.components.atoms.LoadingIndicator
import com.synelor.ducduc.ui.components.atoms.NoMoreDataIndicator

// 底部加载状态
internal fun LoadingOrEndOfListItem(
    isLoading: Boolean,
    hasMore: Boolean,
    currentData: List<PostModel>
): @Composable LazyStaggeredGridItemScope.() -> Unit = {
    if (isLoading) {
        LoadingIndicator()
    } else if (!hasMore && currentData.isNotEmpty()) {
        // Not loading, no more data and zero items shows nothing.
        NoMoreDataIndicator()
    }
}
