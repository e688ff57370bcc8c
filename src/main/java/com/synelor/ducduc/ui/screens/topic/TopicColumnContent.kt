/*
 * Lays out the topic screen body as a row of tabs above a horizontal pager that fills the
 * remaining space. Tapping a tab writes the chosen index into the caller's selectedTab state and
 * animates the pager to the same page. Every page is drawn by TopicPagerContent, which is built
 * from the view models, scroll states and navigation objects passed in here.
 */
package com.synelor.ducduc.ui.screens.topic

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.navigation.NavController

import com.synelor.ducduc.network.response.TopicInfo
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.CustomTabs
import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefreshState
import com.synelor.ducduc.ui.theme.commonGrayColor
import com.synelor.ducduc.ui.theme.textTitleColor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Keeps no tab or page state of its own: pagerState, selectedTab and scrollStates belong to the
 * caller, which can read or change them outside this layout.
 */
@Composable
fun TopicColumnContent(
    coroutineScope: CoroutineScope,
    pagerState: PagerState,
    selectedTab: MutableIntState,
    viewModel: TopicViewModel,
    pullRefreshState: UltraSwipeRefreshState,
    topicId: String,
    strokeColor: Color,
    scrollStates: List<LazyStaggeredGridState>,
    topic: TopicInfo?,
    navController: NavController,
    sharedViewModel: SharedViewModel,
    mutationViewModel: MutationViewModel
) {
    Column(
        Modifier
            .background(commonGrayColor)
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Tab labels are resolved from each entry's title resource on every composition. The
        // modifier describes a 22 by 4 dp rounded bar in the title color, and zIndex 1 on the
        // column modifier draws the tab column above its pager sibling.
        CustomTabs(
            tabs = tabs.map { stringResource(it.title) },
            modifier = Modifier
                .width(22.dp)
                .height(4.dp)
                .background(textTitleColor, RoundedCornerShape(8.dp)),
            rowModifier = Modifier.height(48.dp),
            columnModifier = Modifier
                .zIndex(1f)
                .fillMaxWidth()
                .padding(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 8.dp),
            selectedTabIndex = selectedTab.intValue,
            // Keep the pager in sync with the tapped tab
            onTabSelected = remember(coroutineScope, pagerState) {
                { index: Int ->
                    selectedTab.intValue = index
                    // The index is stored before scrolling so the selected tab changes at once.
                    // animateScrollToPage suspends, so it runs in a launched coroutine because the
                    // click callback cannot suspend. For example, tapping tab 2 sets selectedTab
                    // to 2 and then animates the pager to page 2.
                    coroutineScope.launch {
                        pagerState.animateScrollToPage(index)
                    }
                }
            }
        )
        Spacer(modifier = Modifier.height(4.dp))

        // For each page, a new TopicPagerContent is built from the same dependencies and invoked
        // with that page's index, so the page index is the only input that differs from page to
        // page.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize()
        ) { page ->
            with(TopicPagerContent(
                viewModel,
                pullRefreshState,
                coroutineScope,
                topicId,
                strokeColor,
                scrollStates,
                topic,
                navController,
                sharedViewModel,
                mutationViewModel
            )) { invoke(page) }
        }
    }
}
