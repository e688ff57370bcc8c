/*
 * Draws a profile screen body with a tab row stacked above a horizontal pager whose pages are the
 * posts list and the replies list. Tapping a tab animates the pager to that page. The highlighted
 * tab comes from viewModel.selectedTabIndex, not from the pager. Each page sits in a
 * pull-to-refresh container that shares one refresh state and launches a refresh for its own tab
 * index. While viewModel.isFetching is true, both swiping between pages and pull-to-refresh are
 * turned off.
 */
package com.synelor.ducduc.ui.screens.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.navigation.NavController
import androidx.paging.compose.collectAsLazyPagingItems

import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.CustomTabs
import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefreshState
import com.synelor.ducduc.ui.screens.post.IPostModel
import com.synelor.ducduc.ui.theme.TabIndicatorDefaultColor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * scrollStates is indexed by page number, so it needs an entry for each page shown. coroutineScope
 * runs tab-click scrolling, and scope runs refreshes.
 */
@Composable
private fun ThirdProfileTabsContent(
    profileTabs: List<ProfileTabItem>,
    viewModel: ThirdProfileViewModel,
    coroutineScope: CoroutineScope,
    pagerState: PagerState,
    pullRefreshState: UltraSwipeRefreshState,
    scope: CoroutineScope,
    userId: String,
    scrollStates: List<LazyStaggeredGridState>,
    sharedViewModel: SharedViewModel,
    navController: NavController,
    handleClickFollowUser: (IPostModel) -> Any,
) {
    // The column uses the same light background as the tab row, so the row blends into the page
    // behind it.
    Column(modifier = Modifier
        .background(Color(0xFFFAFAFA))
        .fillMaxSize()) {
        // Labels are resolved from each tab's string resource. trailingSpec follows tab order,
        // with the post count first and the comment count second, and both fall back to 0 while
        // profileNumberInfo is null. zIndex 1 draws the row above pager content.
        CustomTabs(
            tabTexts = profileTabs.map { stringResource(it.title) },
            indicatorModifier = Modifier
                .width(22.dp)
                .height(4.dp)
                .background(TabIndicatorDefaultColor, RoundedCornerShape(8.dp)),
            tabModifier = Modifier.height(48.dp),
            modifier = Modifier
                .zIndex(1f)
                .fillMaxWidth()
                .background(Color(0xFFFAFAFA))
                .padding(horizontal = 24.dp),
            selectedTabIndex = viewModel.selectedTabIndex,
            onTabClick = { index ->
                coroutineScope.launch {
                    // Only the pager is scrolled here, so the tab highlight moves only once
                    // something updates viewModel.selectedTabIndex.
                    pagerState.animateScrollToPage(index)
                }
            },
            trailingSpec = listOf(
                viewModel.profileNumberInfo?.postNumber ?: 0,
                viewModel.profileNumberInfo?.commentNumber ?: 0
            ),
        )

        // A small gap separates the tab indicator from the page content.
        Spacer(modifier = Modifier.height(4.dp))

        // Keeping two pages composed beyond the viewport means that, with these two tabs, both
        // stay composed, so each keeps its collected paging items and scroll position.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize(),
            beyondViewportPageCount = 2,
            userScrollEnabled = !viewModel.isFetching
        ) { index ->
            PullToRefreshContainer(
                state = pullRefreshState,
                swipeEnabled = !viewModel.isFetching,
                scrollState = scrollStates[index],
                onRefresh = {
                    scope.launch {
                        // The page index is passed so the refresh acts on the tab being pulled.
                        // The shared pullRefreshState and scrollStates are handed over as well.
                        ThirdProfileTabRefresh(
                            viewModel = viewModel,
                            tabIndex = index,
                            userId = userId,
                            mutationViewModel = sharedViewModel,
                            navController = navController,
                            onToggleFollow = { _, _ -> },
                            pullRefreshState = pullRefreshState,
                            scrollStates = scrollStates
                        )
                    }
                },
            ) {
                // Page 0 shows posts and page 1 shows replies; any other index renders an empty
                // container.
                when (index) {
                    // If profileAccess is null, canAccess and restricted are both false. Only the
                    // posts tab also receives the view model itself.
                    0 -> ThirdProfilePostsTab(
                        userId = userId,
                        viewModel = viewModel,
                        pagingItems = viewModel.postsPager.flow.collectAsLazyPagingItems(),
                        listState = scrollStates[index],
                        mutationViewModel = sharedViewModel,
                        navController = navController,
                        onToggleFollow = handleClickFollowUser,
                        canAccess = viewModel.profileAccess?.canViewProfile == true,
                        restricted = viewModel.profileAccess?.restricted == true
                    )

                    // The replies tab gets the same access flags and follow callback as the posts
                    // tab, but it reads its own pager and scroll state.
                    1 -> ThirdProfileRepliesTab(
                        userId = userId,
                        pagingItems = viewModel.repliesPager.flow.collectAsLazyPagingItems(),
                        listState = scrollStates[index],
                        mutationViewModel = sharedViewModel,
                        navController = navController,
                        onToggleFollow = handleClickFollowUser,
                        canAccess = viewModel.profileAccess?.canViewProfile == true,
                        restricted = viewModel.profileAccess?.restricted == true
                    )
                }
            }
        }
    }
}
