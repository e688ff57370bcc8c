/*
 * Lays out another user's profile as a tab strip above a horizontal pager. A tab tap animates the
 * pager to that page using coroutineScope. The separate scope is only handed down to
 * ThirdProfilePagerContent for its refresh work. The highlighted tab comes from
 * viewModel.selectedTabIndex, not from pagerState. Each page receives the shared pull-refresh
 * state, scroll states and follow handler.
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
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.CustomTabs
import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefreshState
import com.synelor.ducduc.ui.screens.post.IPostModel
import com.synelor.ducduc.ui.theme.tabIndicatorDefaultColor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Front layer of another user's profile: the posts / comments tabs with their counts, and the
 * pager below them. Swiping is locked while the view model is fetching.
 */
@Composable
internal fun ThirdProfileBackdropContent(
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
    // The tab strip's columnModifier repeats this background color and adds a zIndex of 1, so the
    // strip and the area below it share one color.
    Column(
        modifier = Modifier
            .background(Color(0xFFFAFAFA))
            .fillMaxSize()
    ) {
        // Counts follow the tab order (posts, then comments) and show 0 until profileNumberInfo
        // loads.
        CustomTabs(
            tabs = profileTabs.map { stringResource(it.title) },
            modifier = Modifier
                .width(22.dp)
                .height(4.dp)
                .background(tabIndicatorDefaultColor, RoundedCornerShape(8.dp)),
            textModifier = Modifier.height(48.dp),
            columnModifier = Modifier
                .zIndex(1f)
                .fillMaxWidth()
                .background(Color(0xFFFAFAFA))
                .padding(horizontal = 24.dp),
            selectedTabIndex = viewModel.selectedTabIndex,
            onTabSelected = { index ->
                coroutineScope.launch { pagerState.animateScrollToPage(index) }
            },
            tabCounts = listOf(
                viewModel.profileNumberInfo?.postNumber ?: 0,
                viewModel.profileNumberInfo?.commentNumber ?: 0
            ),
        )
        // A fixed 4dp gap separates the tab strip from the pager.
        Spacer(modifier = Modifier.height(4.dp))
        // userScrollEnabled blocks only swipe gestures. A tab tap still moves the pager through
        // animateScrollToPage while isFetching is true.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize(),
            userScrollEnabled = !viewModel.isFetching
        ) { page ->
            ThirdProfilePagerContent(
                page = page,
                viewModel = viewModel,
                pullRefreshState = pullRefreshState,
                scope = scope,
                userId = userId,
                scrollStates = scrollStates,
                sharedViewModel = sharedViewModel,
                navController = navController,
                handleClickFollowUser = handleClickFollowUser
            )
        }
    }
}
