/*
 * Builds the grid footer from paging flags: a spinner while loading, and an end-of-list marker
 * once nothing more remains.
 */
package com.synelor.ducduc.ui.screens.topic

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.components.atoms.LoadingIndicator
import com.synelor.ducduc.ui.components.atoms.NoMoreDataIndicator

fun topicLoadingFooter(
    isLoading: Boolean,
    strokeColor: Color,
    hasMore: Boolean,
    currentArtworks: List<PostModel>,
): @Composable LazyStaggeredGridItemScope.() -> Unit = {
    if (isLoading) {
        LoadingIndicator(
            color = strokeColor
        )
    } else if (!hasMore && currentArtworks.isNotEmpty()) {
        NoMoreDataIndicator()
    }
}
