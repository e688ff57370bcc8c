/*
 * Shows search-result posts in a two-column staggered grid with pull-to-refresh, paging and
 * per-post reactions. The caller owns the list, the isLoading and hasMore flags, and onLoadMore.
 * The grid asks for more pages in two ways: an effect keyed on reaching the scroll end, and a
 * footer item that fires when it is composed. The single isLoading flag drives the refresh
 * indicator, the empty state and both paging triggers.
 */
package com.synelor.ducduc.ui.screens.search

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.itemsIndexed
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.CommentingPayload
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.EmptyContent
import com.synelor.ducduc.ui.components.atoms.LoadingIndicator
import com.synelor.ducduc.ui.components.atoms.PullRefreshIndicatorV2
import com.synelor.ducduc.ui.components.atoms.pullRefreshV2
import com.synelor.ducduc.ui.components.atoms.rememberPullRefreshStateV2
import com.synelor.ducduc.ui.screens.album.PostCard
import com.synelor.ducduc.ui.theme.tabIndicatorDefaultColor

import kotlinx.coroutines.launch

@Composable
fun PostsSearchResults(
    posts: List<PostModel>,
    isLoading: Boolean,
    hasMore: Boolean,
    onLoadMore: () -> Unit,
    navController: NavController,
    sharedViewModel: SharedViewModel,
    mutationViewModel: MutationViewModel,
    viewModel: SearchViewModel
) {
    // Shared by the scroll-end effect and the grid, so canScrollForward reflects this list's
    // position.
    val state = rememberLazyStaggeredGridState()

    val pullRefreshState = rememberPullRefreshStateV2(
        isLoading,
        onRefresh = {
            viewModel.pullRefresh()
        }
    )
    // Tied to this composition, so likePost jobs launched from card callbacks are cancelled if the
    // screen leaves composition.
    val scope = rememberCoroutineScope()

    // Request the next page once the grid can no longer scroll forward
    LaunchedEffect(state.canScrollForward) {
        // The flags are read only when canScrollForward flips. A later change to hasMore or
        // isLoading alone does not rerun this check; the footer item below covers that case.
        if (!state.canScrollForward && hasMore && !isLoading) {
            onLoadMore()
        }
    }

    Box(modifier = Modifier
        .fillMaxSize()
        .pullRefreshV2(pullRefreshState)) {

        // With no posts during the first load, an empty grid is shown under the spinning indicator
        // instead of the empty state.
        if (posts.isEmpty() && !isLoading) {
            EmptyContent()
        } else {
            LazyVerticalStaggeredGrid(
                columns = StaggeredGridCells.Fixed(2),
                modifier = Modifier.fillMaxSize(),
                state = state,
                contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 16.dp),
                verticalItemSpacing = 8.dp,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Each card also gets its position and the "search" origin tag.
                itemsIndexed(posts) { index, post ->
                    PostCard(
                        clickFrom = "search",
                        index=index,
                        post = post,
                        navController = navController,
                        onAction = { item, type ->
                            sharedViewModel.commentPayload = (
                                CommentingPayload(
                                    item.uid,
                                    type
                                )
                            )
                            scope.launch {
                                viewModel.likePost(
                                    postId = item.uid,
                                    type = type,
                                    mutationViewModel = mutationViewModel
                                )
                            }
                        }
                    )
                }

                if (!isLoading && hasMore) {
                    // A full-width footer exists only while another page remains and none is
                    // loading. For example, with 20 posts and hasMore true, scrolling to the
                    // bottom composes this item and calls onLoadMore. Loading then removes the
                    // item, and it returns to fire again after the page arrives.
                    item(span = StaggeredGridItemSpan.FullLine) {
                        LaunchedEffect(Unit) { onLoadMore() }
                        LoadingIndicator()
                    }
                }

                if (!isLoading && posts.isNotEmpty()) {
                    // Adds 32dp of trailing space below the last posts, hidden while loading.
                    item(span = StaggeredGridItemSpan.FullLine) {
                        Box(
                            Modifier
                                .fillMaxWidth()
                                .padding(32.dp)
                        )
                    }
                }
            }
        }

        // Declared last in the Box so it draws above the grid. It spins for page loads as well as
        // for pulls, because it follows isLoading.
        PullRefreshIndicatorV2(
            refreshing = isLoading,
            state = pullRefreshState,
            contentColor = tabIndicatorDefaultColor,
            backgroundColor = tabIndicatorDefaultColor.copy(alpha = 0.2f),
            modifier = Modifier.align(Alignment.TopCenter)
        )
    }
}
