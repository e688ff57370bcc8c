/*
 * Lays out the community screen as a row of tabs above a horizontal pager with one page per
 * CommunityTabItem. The tab titles come from the communityTabs state. Tapping a tab launches a
 * coroutine in the supplied scope that acts on the shared pagerState. Every page is drawn by
 * CommunityPagerContent, which gets the same view models, refresh state and scroll state.
 */
package com.synelor.ducduc.ui.screens.community

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.EmptyContent
import com.synelor.ducduc.ui.components.atoms.ScrollableTabs
import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefreshState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CommunityScreenTabsContent(
    private val viewModel: CommunityViewModel,
    private val scope: CoroutineScope,
    private val pagerState: PagerState,
    private val communityTabs: State<List<CommunityTabItem>>,
    private val mutationViewModel: MutationViewModel,
    private val pullRefreshState: UltraSwipeRefreshState,
    private val currentTabScrollState: LazyStaggeredGridState?,
    private val navController: NavController,
    private val sharedViewModel: SharedViewModel
) {
    /**
     * Runs PagerScrollToPageAction inside a coroutine launched in the shared scope. The action
     * gets the launched coroutine scope as its receiver.
     */
    private fun onTabSelected(index: Int, title: String) {
        scope.launch {
            PagerScrollToPageAction(pagerState, index)(this)
        }
    }

    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier
                .fillMaxSize()
        ) {

            val titles = communityTabs.value.map { it.title }
            // The highlighted tab comes from viewModel.selectedTabIndex, not from pagerState.
            // Whatever updates that index decides which tab looks selected.
            ScrollableTabs(titles, viewModel.selectedTabIndex) { index, title ->
                onTabSelected(index, title)
            }
            Spacer(modifier = Modifier.height(8.dp))
            // With an empty tab list, the pager is not composed and EmptyContent is shown in its
            // place.
            if (communityTabs.value.isNotEmpty()) {
                // beyondViewportPageCount = 2 keeps up to two pages on each side of the visible
                // one composed. For example, with five tabs and page 2 showing, pages 0 to 4 all
                // stay composed. Each page builds a new CommunityPagerContent and calls it with
                // the PagerScope and the page index.
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier
                        .fillMaxSize(),
                    beyondViewportPageCount = 2
                ) { page ->
                    CommunityPagerContent(
                        mutationViewModel = mutationViewModel,
                        viewModel = viewModel,
                        pullRefreshState = pullRefreshState,
                        scope = scope,
                        currentTabScrollState = currentTabScrollState,
                        communityTabs = communityTabs,
                        navController = navController,
                        sharedViewModel = sharedViewModel
                    )(this, page)
                }
            } else {
                EmptyContent()
            }
        }
    }
}
