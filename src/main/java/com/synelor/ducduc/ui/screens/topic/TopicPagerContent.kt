/*
 * Renders one page of the topic screen's pager from a single object built with all the
 * dependencies that page needs. For the given page index, it picks that page's post list,
 * loading-more flag and has-more flag from TopicViewModel. It then shows either an empty state or
 * a pull-to-refresh wrapper around a two-column staggered grid of post cards, followed by a
 * full-width loading footer. A pull to refresh launches refreshTopic in the supplied coroutine
 * scope. Each card gets a TopicPostLikeHandler that carries the page index, so both views read and
 * act on the same per-page data.
 */
package com.synelor.ducduc.ui.screens.topic

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.itemsIndexed
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.synelor.ducduc.network.response.TopicInfo
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.EmptyContent
import com.synelor.ducduc.ui.components.atoms.pullrefresh.NestedScrollMode
import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefresh
import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefreshState
import com.synelor.ducduc.ui.screens.album.PostCard

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Content of one topic pager page: page 0 shows the hottest posts, page 1 the latest ones,
 * as a pull-to-refresh staggered grid, or an empty state when the page has no posts.
 */
class TopicPagerContent(
    private val viewModel: TopicViewModel,
    private val pullRefreshState: UltraSwipeRefreshState,
    private val coroutineScope: CoroutineScope,
    private val topicId: String,
    private val strokeColor: Color,
    private val scrollStates: List<LazyStaggeredGridState>,
    private val topic: TopicInfo?,
    private val navController: NavController,
    private val sharedViewModel: SharedViewModel,
    private val mutationViewModel: MutationViewModel
) {
    /**
     * Because this is an operator extension on PagerScope, the object is called like a function
     * inside a pager page with that page's index. The scrollStates list must hold an entry for
     * every page that can reach the grid, which means at least two entries, for indices 0 and 1.
     */
    @Composable
    operator fun PagerScope.invoke(page: Int) {
        // Any page other than 0 or 1 gets an empty list and so always falls through to
        // EmptyContent. For example, page 2 shows the empty state and never reads scrollStates[2].
        val tabArtworks = when (page) {
            0 -> viewModel.hotestArtworks
            1 -> viewModel.latestArtworks
            else -> emptyList()
        }
        // This flag and hasMore below use the same page mapping as the list, so the footer always
        // describes the list that is on screen.
        val isLoadingMore = when (page) {
            0 -> viewModel.isLoadingMoreHotest
            1 -> viewModel.isLoadingMoreLatest
            else -> false
        }
        val hasMore = when (page) {
            0 -> viewModel.hasMoreHotest
            1 -> viewModel.hasMoreLatest
            else -> false
        }

        // The empty check comes before UltraSwipeRefresh, so an empty page offers no
        // pull-to-refresh.
        if (tabArtworks.isEmpty()) {
            EmptyContent()
        } else {
            UltraSwipeRefresh(
                state = pullRefreshState,
                onRefresh = { coroutineScope.launch {
                    // refreshTopic is handed the same state object the wrapper displays, together
                    // with the topic id it reloads.
                    refreshTopic(pullRefreshState, viewModel, topicId)
                }},
                onLoadMore = {  },
                headerScrollMode = NestedScrollMode.FixedContent,
                footerScrollMode = NestedScrollMode.Translate,
                refreshEnabled = true,
                headerIndicator = topicScreenV2RefreshHeader(strokeColor),
                footerIndicator = { },
                content = {
                LazyVerticalStaggeredGrid(
                    columns = StaggeredGridCells.Fixed(2),
                    modifier = Modifier.Companion.fillMaxSize(),
                    state = scrollStates[page],
                    contentPadding = PaddingValues(horizontal = 12.dp),
                    verticalItemSpacing = 8.dp,
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // The index given to each card is its position within this page's list only.
                    // Each card gets a new handler that holds the page number alongside the view
                    // models.
                    itemsIndexed(tabArtworks) { index, artwork ->
                        val enableManuscript = topic?.userParticipate == true
                        PostCard(
                            clickFrom = "album",
                            index = index,
                            post = artwork,
                            navController = navController,
                            onAction = TopicPostLikeHandler(
                                sharedViewModel,
                                coroutineScope,
                                viewModel,
                                page,
                                mutationViewModel
                            ),
                        )
                    }

                    // Footer showing the load-more state
                    item(
                        span = StaggeredGridItemSpan.FullLine
                    ) {
                        // topicLoadingFooter returns a function of the grid item scope, which is
                        // applied at once to this scope. The FullLine span stretches it across
                        // both columns.
                        topicLoadingFooter(
                            isLoading = isLoadingMore,
                            strokeColor = strokeColor,
                            hasMore = hasMore,
                            currentArtworks = tabArtworks
                        )(this)
                    }
                }
            }
            )
        }
    }
}
