/*
 * Shows one page of a profile pager as a pull-to-refresh, single-column staggered grid of the
 * user's posts or comments, held in ThirdProfileViewModel, with a full-width footer item at the
 * end. The page index picks the item list and both paging flags from the view model. It also picks
 * the scroll state from scrollStates, so each page keeps its own position. Pull-to-refresh
 * launches refreshTabWithIndicator in the caller's scope with the shared pull state and the user
 * id.
 */
package com.synelor.ducduc.ui.screens.profile

import com.synelor.ducduc.ui.screens.post.item.PostItemType
import com.synelor.ducduc.ui.screens.post.item.PostOrCommentItemCell
import com.synelor.ducduc.ui.screens.post.item.PostShowType
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.EmptyContent
import com.synelor.ducduc.ui.components.atoms.pullrefresh.NestedScrollMode
import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefresh
import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefreshState
import com.synelor.ducduc.ui.screens.post.IPostModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
@OptIn(ExperimentalFoundationApi::class)
fun PagerScope.ThirdProfilePagerContent(
    page: Int,
    viewModel: ThirdProfileViewModel,
    pullRefreshState: UltraSwipeRefreshState,
    scope: CoroutineScope,
    userId: String,
    scrollStates: List<LazyStaggeredGridState>,
    sharedViewModel: SharedViewModel,
    navController: NavController,
    handleClickFollowUser: (IPostModel) -> Any
) {
    // Page 0 lists the user's posts, page 1 the user's comments
    val data = when (page) {
        0 -> viewModel.posts
        1 -> viewModel.comments
        else -> emptyList()
    }
    // The page number picks the paging flags the same way as the list. Any page other than 0 or 1
    // gets an empty list and false flags.
    val isLoadingMore = when (page) {
        0 -> viewModel.isLoadingMorePosts
        1 -> viewModel.isLoadingMoreComments
        else -> false
    }
    val hasMoreData = when (page) {
        0 -> viewModel.hasMorePosts
        1 -> viewModel.hasMoreComments
        else -> false
    }

    // The empty view needs both an empty list and no load in progress. While the first page is
    // still loading, the grid is shown with only its footer. For page numbers outside 0 and 1,
    // this branch is always taken, so the grid below is only built for pages 0 and 1.
    if (data.isEmpty() && !isLoadingMore) {
        EmptyContent()
    } else {
        // The built-in header and footer indicators are empty boxes, so the footer item at the end
        // of the grid carries the loading and end-of-list state.
        UltraSwipeRefresh(
            state = pullRefreshState,
            onRefresh = {
                scope.launch { refreshTabWithIndicator(pullRefreshState, viewModel, userId) }
            },
            onLoadMore = { },
            headerScrollMode = NestedScrollMode.FixedContent,
            footerScrollMode = NestedScrollMode.Translate,
            refreshEnabled = true,
            headerIndicator = { Box {} },
            footerIndicator = { Box {} }
        ) {
            // scrollStates must hold an entry for each page shown, so pages 0 and 1 need at least
            // two states. Touch scrolling is turned off while the view model reports a fetch in
            // progress.
            LazyVerticalStaggeredGrid(
                columns = StaggeredGridCells.Fixed(1),
                modifier = Modifier.fillMaxSize(),
                state = scrollStates[page],
                contentPadding = PaddingValues(horizontal = 16.dp),
                verticalItemSpacing = 8.dp,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                userScrollEnabled = !viewModel.isFetching
            ) {
                when (page) {
                    0 -> {
                        val posts = viewModel.posts
                        // Lazy grid keys must be unique, so each post uid may appear only once in
                        // the list.
                        itemsIndexed(posts, key = { _, post -> post.uid }) { index, post ->
                            PostOrCommentItemCell(
                                post = post,
                                index = index,
                                onClickFollowUser = { handleClickFollowUser(it) },
                                navController = navController,
                                viewModel = viewModel,
                                showType = PostShowType.USER
                            )
                        }
                    }
                    1 -> {
                        val comments = viewModel.comments
                        // Adding the index keeps keys distinct when one comment uid occurs twice,
                        // for example "c1-0" and "c1-3". Inserting an item ahead of others changes
                        // the keys that follow it.
                        itemsIndexed(comments, key = { index, comment -> "${comment.uid}-$index" }) { index, comment ->
                            PostOrCommentItemCell(
                                post = comment,
                                entryPointPost = comment.entryPointPost,
                                postItemType = PostItemType.ProfileCommentList,
                                index = index,
                                navController = navController,
                                viewModel = viewModel,
                                isTypeComment = true,
                                showType = PostShowType.USER
                            )
                        }
                    }
                }

                // The footer spans the full row and takes the same flags and list chosen at the
                // top. The list is the same one the grid shows, so its loading or end state
                // matches the page.
                item(span = StaggeredGridItemSpan.FullLine) {
                    with(ProfileScreenFooter(isLoadingMore, hasMoreData, data)) { Content() }
                }
            }
        }
    }
}
