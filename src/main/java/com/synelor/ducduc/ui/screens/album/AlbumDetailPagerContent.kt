/*
 * Builds the composable body of each album detail pager page, choosing its data by page index. The
 * index picks the artwork list and the two paging flags from the view model; a non-empty list
 * shows as a two-column staggered grid ending in a footer, otherwise EmptyContent is shown.
 */
package com.synelor.ducduc.ui.screens.album

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.items
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.synelor.ducduc.ui.components.EmptyContent
import kotlinx.coroutines.CoroutineScope

/**
 * Page content of the album detail pager: the artwork grid of the selected tab.
 */
internal fun albumDetailPagerContent(
    viewModel: AlbumDetailViewModel,
    scrollStates: List<LazyStaggeredGridState>,
    navController: NavController,
    coroutineScope: CoroutineScope
): @Composable PagerScope.(Int) -> Unit = { page ->
    val artworks = when (page) {
        // Index 0 maps to the latest list and 1 to the hotest list; any other page gets an empty
        // list and so shows EmptyContent.
        0 -> viewModel.latestArtworks
        1 -> viewModel.hotestArtworks
        else -> emptyList()
    }

    val isLoadingMore = when (page) {
        // Uses the same index mapping, so these flags always match the list shown.
        0 -> viewModel.isLoadingMoreLatest
        1 -> viewModel.isLoadingMoreHotest
        else -> false
    }

    val hasMore = when (page) {
        0 -> viewModel.hasMoreLatest
        1 -> viewModel.hasMoreHotest
        else -> false
    }

    if (artworks.isNotEmpty()) {

        val contentPadding = PaddingValues(horizontal = 12.dp)
        val gridCells = StaggeredGridCells.Fixed(2)
        // Each page reads its own state from scrollStates[page], keeping scroll positions apart;
        // only pages 0 and 1 reach here, so the list needs those indices.
        LazyVerticalStaggeredGrid(
            columns = gridCells,
            state = scrollStates[page],
            modifier = Modifier.fillMaxSize(),
            contentPadding = contentPadding,
            verticalItemSpacing = 8.dp,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            items(artworks.size) { index ->
                AlbumItemContent(artworks,navController,coroutineScope,viewModel,page  )(this, index)
            }
            // The full-line span puts the footer across both columns below all items.
            item(span = StaggeredGridItemSpan.FullLine) {
                AlbumFooter(isLoadingMore, hasMore,artworks)(this)
            }
        }

    } else {
        EmptyContent()
    }
}
