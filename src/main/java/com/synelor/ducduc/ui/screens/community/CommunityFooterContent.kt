/*
 * Provides the staggered-grid footer: a loading indicator while a load runs, or an end-of-list
 * marker once paging is finished.
 */
package com.synelor.ducduc.ui.screens.community

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.components.atoms.LoadingIndicator
import com.synelor.ducduc.ui.components.atoms.NoMoreDataIndicator

// Footer
class CommunityFooterContent(
    private val isLoading: Boolean,
    private val hasMore: Boolean,
    private val currentPosts: List<PostModel>
) {
    @Composable
    operator fun LazyStaggeredGridItemScope.invoke() {
        if (isLoading) {
            LoadingIndicator()
        } else if (!hasMore && currentPosts.isNotEmpty()) {
            // Shown only when no pages remain and some posts exist, so an empty feed gets no
            // marker; loading always wins over this branch.
            NoMoreDataIndicator()
        }
    }
}
