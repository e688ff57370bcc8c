/*
 * Renders one tab of the profile pager, where the page index picks the item list, loading flag and
 * has-more flag from ProfileViewModel. On the creations tab it also checks locally cached creation
 * tasks and refreshes when one succeeds. A tab with nothing to show gets an empty view with retry.
 * Otherwise it gets a pull-to-refresh wrapper around AdaptivePostGrid. All tabs share one refresh
 * state, while each tab keeps its own grid scroll state.
 */
package com.synelor.ducduc.ui.screens.profile

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.synelor.ducduc.cache.CreationCacheManager
import com.synelor.ducduc.feature.task.CreationTaskChecker
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.EmptyContent
import com.synelor.ducduc.ui.components.atoms.pullrefresh.ClassicRefreshFooter
import com.synelor.ducduc.ui.components.atoms.pullrefresh.ClassicRefreshHeader
import com.synelor.ducduc.ui.components.atoms.pullrefresh.NestedScrollMode
import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefresh
import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefreshState
import com.synelor.ducduc.ui.screens.publish.PublishPostViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implements the composable (PagerScope, Int) function type, so an instance can be handed straight
 * to a pager as page content with its dependencies captured once.
 */
internal class ProfileScreenHorizontalPagerContent(
    private val viewModel: ProfileViewModel,
    private val scope: CoroutineScope,
    private val pullRefreshState: UltraSwipeRefreshState,
    private val localCreations: State<List<PostElement>>,
    private val localComments: State<List<PostModel>>,
    private val userId: State<String>,
    private val scrollStates: List<LazyStaggeredGridState>,
    private val sharedViewModel: SharedViewModel,
    private val navController: NavController,
    private val postViewModel: PublishPostViewModel,
) : @Composable
        (PagerScope, Int) -> Unit {

    @Composable
    override fun invoke(
        pagerScope: PagerScope,
        page: Int
    ) {
        // Pages: 0 post news, 1 creations, 2 comments, 3 collects
        val appendList = when (page) {
            0 -> viewModel.postNews
            // Local items come before server items; for example, 2 local and 10 remote creations
            // give 12 entries, with the local ones at indices 0 and 1.
            1 -> localCreations.value + viewModel.creations
            2 -> localComments.value + viewModel.comments
            3 -> viewModel.collects
            else -> emptyList()
        }

        // A page outside 0..3 gets an empty list and false flags, so it always falls through to
        // EmptyContent.
        val tabIsLoadingMore = when (page) {
            0 -> viewModel.isLoadingMorePostNews
            1 -> viewModel.isLoadingMorePosts
            2 -> viewModel.isLoadingMoreComments
            3 -> viewModel.isLoadingMoreCollects
            else -> false
        }

        val tabHasMore = when (page) {
            0 -> viewModel.hasMorePostNews
            1 -> viewModel.hasMorePosts
            2 -> viewModel.hasMoreComments
            3 -> viewModel.hasMoreCollects
            else -> false
        }

        if (page == 1) {
            // Runs only on the creations tab, feeding it the locally cached creations to track.
            CreationTaskChecker(
                creationsType = "本地资产",
                useCache = true,
                datas = localCreations.value,
                onDataMatchListener = { index, newElement ->
                    if (newElement.generatedState == "SUCCESS") {
                        // A finished creation leaves the cache and the profile is reloaded. Any
                        // other state just overwrites the cached element so its progress shows.
                        CreationCacheManager.removeCreationElement(newElement)
                        scope.launch {
                            viewModel.refresh(userId.value, this)
                        }
                    } else CreationCacheManager.updateCreationElement(newElement)
                },
            )
        }

        // The empty view appears only when there are no items and no page is loading, so a first
        // load with an empty list still shows the grid and its loading indicator.
        if (appendList.isEmpty() && !tabIsLoadingMore) {
            EmptyContent(onRetry = { viewModel.refresh(userId.value, scope) })
        } else {
            UltraSwipeRefresh(
                state = pullRefreshState,
                onRefresh = {
                    scope.launch {
                        // The indicator is set before refresh and cleared after it returns in the
                        // same coroutine, so it is visible for as long as that call takes.
                        pullRefreshState.isRefreshing = true
                        viewModel.refresh(userId.value, this)
                        pullRefreshState.isRefreshing = false
                    }
                },
                onLoadMore = { },
                refreshIndicatorMode = NestedScrollMode.FixedContent,
                loadMoreIndicatorMode = NestedScrollMode.Translate,
                enableLoadMore = true,
                headerIndicator = { ClassicRefreshHeader(it) },
                footerIndicator = { ClassicRefreshFooter(it) },
            ) {
                // scrollStates needs an entry for every page from 0 to 3, so each tab keeps its
                // own scroll position.
                AdaptivePostGrid(
                    items = appendList,
                    scrollState = scrollStates[page],
                    isLoadingMore = tabIsLoadingMore,
                    hasMore = tabHasMore,
                    onPostClick = { post ->
                        sharedViewModel.setPostNewsArgument(post)
                        navController.navigate(Screen.PostNewsScreen.route)
                    },
                    onDeleteClick = { post ->
                        if (post is PostElement && post.isDeletable)
                            scope.launch { viewModel.deleteCreation(post) }
                        else viewModel.deletePost(post, isCollect = page == 3)
                    },
                    onRewriteClicked = { post ->
                        scope.launch {
                            // Navigation waits until rewritePost finishes in this coroutine, so
                            // the write screen opens after the post is handed to
                            // PublishPostViewModel.
                            postViewModel.rewritePost(post)
                            navController.navigate(Screen.WriteScreen.route)
                        }
                    },
                    onLoadMore = {
                        when (page) {
                            // Paging is driven by the grid's own load-more callback, with each tab
                            // calling its matching loader.
                            0 -> viewModel.loadMorePostNews()
                            1 -> viewModel.loadMorePosts()
                            2 -> viewModel.loadMoreComments()
                            3 -> viewModel.loadMoreCollects()
                        }
                    },
                    localPosts = when (page) {
                        // These are the same local lists that were put at the front of appendList
                        // on tabs 1 and 2. Other tabs pass none.
                        1 -> localCreations.value
                        2 -> localComments.value
                        else -> emptyList()
                    }
                )
            }
        }
    }
}
