package com.synelor.ducduc.ui.screens.recommend

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.EmptyContent
import com.synelor.ducduc.ui.components.atoms.ScrollableTabs
import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefreshState
import com.synelor.ducduc.ui.screens.post.IPostModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds everything the recommend pager needs so that invoke() can compose it without extra
 * parameters. The tab list is read from recommendTabs on each composition.
 */
internal class RecommendPagerContent(
    private val viewModel: RecommendViewModel,
    private val coroutineScope: CoroutineScope,
    private val pagerState: PagerState,
    private val recommendTabs: State<List<RecommendTabItem>>,
    private val mutationViewModel: MutationViewModel,
    private val sharedViewModel: SharedViewModel,
    private val context: Context,
    private val pullRefreshState: UltraSwipeRefreshState,
    private val scope: CoroutineScope,
    private val currentTabScrollState: LazyStaggeredGridState,
    private val navController: NavController,
    private val handleClickFollowUser: (IPostModel) -> Any
) {


    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.fillMaxSize()
        ) {
            // 只有在非空时才展示 Tab
            val recommendTabsList = recommendTabs.value
            // The list is read once above, so the tab row and the pager both check the same list
            // in one composition.
            if (recommendTabsList.isNotEmpty()) {
                ScrollableTabs(
                    recommendTabsList.map { it.title }, // 用 title 渲染
                    viewModel.selectedTabIndex
                ) { index, tab ->
                    onTabSelected(coroutineScope, pagerState, index, tab)
                }
            }

            Spacer(
                modifier = Modifier
                    .height(8.dp)
            )

            // 只在非空时渲染 HorizontalPager
            if (recommendTabsList.isNotEmpty()) {
                // Keeps two pages composed on each side of the current one, so their content stays
                // alive while swiping between nearby tabs.
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier
                        .fillMaxSize(),
                    beyondViewportPageCount = 2
                ) { page ->
                    RecommendPageContent(
                        mutationViewModel,
                        viewModel,
                        sharedViewModel,
                        context,
                        pullRefreshState,
                        scope,
                        coroutineScope,
                        currentTabScrollState,
                        recommendTabs,
                        navController,
                        handleClickFollowUser
                    )(this, page)
                }
            } else {
                // With no tabs, the pager is never composed, so pagerState is not used with an
                // empty list.
                EmptyContent()
            }
        }
    }

    companion object {
        // 点击 Tab 时滚动到对应页
        private fun onTabSelected(
            coroutineScope: CoroutineScope,
            pagerState: PagerState,
            index: Int,
            tab: String
        ){
            // animateScrollToPage suspends, so it runs in a coroutine and the click returns at
            // once. A later click's scroll replaces one that is still running.
            coroutineScope.launch {
                pagerState.animateScrollToPage(index)
            }
        }
    }

}
