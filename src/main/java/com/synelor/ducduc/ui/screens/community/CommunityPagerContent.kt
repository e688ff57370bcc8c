/*
 * Renders one page of the community pager through a callable class. invoke picks the tab for the
 * page index and reads that tab's posts, loading-more flag and has-more flag from
 * CommunityViewModel. It drops posts whose uid is listed under DELETE_POST in MutationViewModel.
 * An empty result shows EmptyContent. Otherwise a pull-to-refresh wrapper holds a two-column
 * staggered grid of post items, a full-width footer and a bottom spacer. Pulling down launches
 * CommunityRefreshAction on the shared coroutine scope, and the constructor's dependencies are
 * handed on to each item and to that action.
 */
package com.synelor.ducduc.ui.screens.community

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.itemsIndexed
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.PostAction
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.EmptyContent
import com.synelor.ducduc.ui.components.atoms.pullrefresh.ClassicRefreshFooter
import com.synelor.ducduc.ui.components.atoms.pullrefresh.ClassicRefreshHeader
import com.synelor.ducduc.ui.components.atoms.pullrefresh.NestedScrollMode
import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefresh

import kotlinx.coroutines.launch

/**
 * Content of one page of the community pager: the posts of the page's tab, without the ones
 * pending deletion, in a pull-to-refresh staggered grid.
 */
internal class CommunityPagerContent(
    private val viewModel: CommunityViewModel,
    private val mutationViewModel: MutationViewModel,
    private val sharedViewModel: SharedViewModel,
    private val navController: androidx.navigation.NavController,
    private val pullRefreshState: com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefreshState,
    private val currentTabScrollState: LazyStaggeredGridState?,
    private val communityTabs: State<List<CommunityTabItem>>,
    private val scope: kotlinx.coroutines.CoroutineScope
) {

    /**
     * Called with the pager's page index, which maps one-to-one onto communityTabs; an index past
     * the end of the list gives no tab, and the page falls through to the empty state.
     */
    @Composable
    operator fun invoke(pagerScope: PagerScope, page: Int) {
        // Uids recorded under DELETE_POST; when that entry is missing, no post is filtered out.
        val deletedUids = mutationViewModel.postActionInfos[PostAction.DELETE_POST] ?: emptyList()
        val tab = communityTabs.value.getOrNull(page)

        // The tab's value picks the source: "latest" and "follower" have fixed lists, and any
        // other value is looked up as a dynamic tab. A null tab gives an empty list.
        val posts = tab?.let { t ->
            val postList = when (t.value) {
                "latest" -> viewModel.latestPosts
                "follower" -> viewModel.followerPosts
                else -> viewModel.getDynamicTabPosts(t.value)
            }
            // Posts whose uid is in deletedUids are left out. For example, posts a, b and c with
            // deletedUids [b] show only a and c.
            postList.filter { post -> post.uid !in deletedUids }
        } ?: emptyList()

        // Uses the same three-way dispatch on the tab value as posts; a missing tab counts as not
        // loading.
        val isLoadingMore = tab?.let { t ->
            when (t.value) {
                "latest" -> viewModel.isLoadingMoreLatest
                "follower" -> viewModel.isLoadingMoreFollower
                else -> viewModel.getDynamicTabLoadingMore(t.value)
            }
        } ?: false

        // A missing tab counts as having no more posts.
        val hasMore = tab?.let { t ->
            when (t.value) {
                "latest" -> viewModel.hasMoreLatest
                "follower" -> viewModel.hasMoreFollower
                else -> viewModel.getDynamicTabHasMore(t.value)
            }
        } ?: false

        // Empty string when the tab is missing; it is passed to each item as clickFrom.
        val tabId = tab?.id ?: ""

        // Returning here means the pull-to-refresh wrapper is never composed, so an empty tab
        // offers no pull gesture.
        if (posts.isEmpty()) {
            EmptyContent()
            return
        }

        // onLoadMore is empty, so the footer gesture starts no loading here. Refresh launches
        // CommunityRefreshAction as the coroutine block on scope, passing the view model, scope,
        // refresh state and currentTabScrollState.
        UltraSwipeRefresh(
            state = pullRefreshState,
            onRefresh = {
                scope.launch(
                    block = CommunityRefreshAction(
                        viewModel,
                        scope,
                        pullRefreshState,
                        currentTabScrollState
                    )
                )
            },
            onLoadMore = {},
            headerScrollMode = NestedScrollMode.FixedContent,
            footerScrollMode = NestedScrollMode.Translate,
            refreshEnabled = true,
            headerIndicator = { ClassicRefreshHeader(it) },
            footerIndicator = { ClassicRefreshFooter(it) }
        ) {

            // tab is always non-null here, because a null tab yields no posts and the method has
            // already returned; the check narrows the type for tab.value.
            if (tab != null) {
                val horizontalPadding = 12.dp
                val itemSpacing = 8.dp
                // The grid's scroll state is chosen by the tab value through getScrollStateForTab.
                // User scrolling is disabled while viewModel.isFetching() returns true.
                LazyVerticalStaggeredGrid(
                    columns = StaggeredGridCells.Fixed(2),
                    modifier = Modifier.fillMaxSize(),
                    state = getScrollStateForTab(viewModel, tab.value),
                    contentPadding = PaddingValues(horizontal = horizontalPadding),
                    verticalItemSpacing = itemSpacing,
                    horizontalArrangement = Arrangement.spacedBy(itemSpacing),
                    userScrollEnabled = !viewModel.isFetching()
                ) {
                    // Keying by uid keeps item state attached to its post when other posts are
                    // filtered out. Uids must be unique within posts, because the lazy grid
                    // rejects duplicate keys.
                    itemsIndexed(
                        posts,
                        key = { _, post -> post.uid }
                    ) { index, post ->
                        with(CommunityItemsContent(
                            currentPosts = posts,
                            clickFrom = tabId,
                            navController = navController,
                            sharedViewModel = sharedViewModel,
                            scope = scope,
                            viewModel = viewModel,
                            page = page,
                            mutationViewModel = mutationViewModel
                        )) { invoke(index) }
                    }

                    // The full-line span lets the footer cover both columns; it receives the
                    // loading and has-more flags along with the visible list.
                    item(span = StaggeredGridItemSpan.FullLine) {
                        with(CommunityFooterContent(
                            isLoading = isLoadingMore,
                            hasMore = hasMore,
                            currentPosts = posts
                        )) { invoke() }
                    }
                    // The spacer takes a single cell and adds 64 dp of scroll room below the last
                    // items.
                    item {
                        Spacer(Modifier.height(64.dp))
                    }
                }
            }
        }
    }
}
