/*
 * Chooses the grid footer: a spinner while loading, an end-of-list marker once nothing more
 * remains, otherwise nothing.
 */
package com.synelor.ducduc.ui.screens.template

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import com.synelor.ducduc.network.model.ElementAndPost
import com.synelor.ducduc.ui.components.atoms.LoadingIndicator
import com.synelor.ducduc.ui.components.atoms.NoMoreDataIndicator
import com.synelor.ducduc.ui.theme.tabIndicatorDefaultColor

/**
 * LazyVerticalStaggeredGrid 的加载更多底部指示器。
 */
@Composable
internal fun LazyStaggeredGridItemScope.LoadMoreFooter(
    isLoading: Boolean,
    hasMore: Boolean,
    currentArtworks: List<ElementAndPost>
) {
    if (isLoading) {
        LoadingIndicator(color = tabIndicatorDefaultColor)
    } else if (!hasMore && currentArtworks.isNotEmpty()) {
        // Loading takes priority over the end marker. With an empty list, no marker is shown even
        // when hasMore is false.
        NoMoreDataIndicator()
    }
}
