/*
 * Renders the content of one pager page of albums. The page index picks which view model list and
 * loading flag are read: page 0 reads the recommended albums, page 1 the inpainted albums, and any
 * other index reads an empty list. When the list is empty and nothing is loading, the page shows
 * the empty placeholder. Otherwise each album becomes an AlbumCard in a LazyColumn that uses that
 * page's own scroll state.
 */
package com.synelor.ducduc.ui.screens.inspiration

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.synelor.ducduc.ui.components.EmptyContent

/**
 * scrollStates needs an entry for every page index the pager passes in, because the page number is
 * used directly as its index.
 */
class InspirationPagerPage(
    private val viewModel: InspirationViewModel,
    private val scrollStates: List<LazyListState>,
    private val navController: NavController
) {
    /**
     * Written as an operator extension on PagerScope, so code with a PagerScope receiver can call
     * it with just the page index.
     */
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    operator fun PagerScope.invoke(page: Int) {
        val albums = when (page) {
            0 -> viewModel.recommendedAlbums
            1 -> viewModel.inpaintedAlbums
            else -> emptyList()
        }
        // While a load is in progress, an empty list still takes the list branch, so the empty
        // placeholder is not shown during loading.
        val isLoadingMore = when (page) {
            0 -> viewModel.isLoadingMoreRecommendedAlbums
            1 -> viewModel.isLoadingMoreInpaintedAlbums
            else -> false
        }
        val hasMore = when (page) {
            0 -> viewModel.hasMoreRecommendedAlbums
            1 -> viewModel.hasMoreInpaintedAlbums
            else -> false
        }
        // 空状态或首次加载状态
        if (albums.isEmpty() && !isLoadingMore) {
            EmptyContent()
        } else {
            // 使用LazyColumn区分不同页面但不共享状态
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 24.dp),
                state = scrollStates[page],
                contentPadding = PaddingValues(horizontal = 12.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // 统一处理项目渲染
                items(albums) { album ->
                    AlbumCard(album, navController, viewModel)
                }
            }
            // 底部空间
            Spacer(
                modifier = Modifier
                    .height(8.dp)
            )
        }
    }
}
