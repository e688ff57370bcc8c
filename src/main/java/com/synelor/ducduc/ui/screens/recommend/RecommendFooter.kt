/*
 * Chooses the list footer. It shows a loading indicator while loading. Otherwise it shows the
 * end-of-list indicator only when nothing more can load and some posts exist.
 */
package com.synelor.ducduc.ui.screens.recommend

import androidx.compose.runtime.Composable

import com.synelor.ducduc.network.response.PostsRecommendItem
import com.synelor.ducduc.ui.components.atoms.LoadingIndicator
import com.synelor.ducduc.ui.components.atoms.NoMoreDataIndicator

@Composable
internal fun RecommendFooter(isLoading: Boolean, hasMore: Boolean, currentPosts: List<PostsRecommendItem>) {
    if (isLoading) {
        LoadingIndicator()
    } else if (!hasMore && currentPosts.isEmpty() == false) {
        NoMoreDataIndicator()
    }
}
