/*
 * Shows a full-size horizontal pager on a gray background and renders each page the pager composes
 * through a TemplateScreenV3PagerContent built from this class's constructor arguments. The pager
 * state decides which pages are composed and which one is visible. The view models, refresh state,
 * coroutine scope, tid, scroll-state list and click callback are handed to every page unchanged,
 * so all pages work on the same objects.
 */
package com.synelor.ducduc.ui.screens.template

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefreshState
import com.synelor.ducduc.ui.screens.post.IPostModel
import com.synelor.ducduc.ui.theme.commonGrayColor
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the objects the pages need and keeps no state of its own, so the screen can create it and
 * call Content from inside a composition.
 */
internal class TemplateScreenV3ColumnContent(
    private val pagerState: PagerState,
    private val viewModel: TemplateViewModel,
    private val pullRefreshState: UltraSwipeRefreshState,
    private val coroutineScope: CoroutineScope,
    private val tid: String,
    private val scrollStates: List<LazyStaggeredGridState>,
    private val sharedViewModel: SharedViewModel,
    private val navController: NavController,
    private val mutationViewModel: MutationViewModel,
    private val handleUserInfoClickCallback: (IPostModel, Int) -> Unit
) {
    @Composable
    fun Content() {
        Column(
            modifier = Modifier
                .background(commonGrayColor)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A new TemplateScreenV3PagerContent is made each time a page lambda runs, which only
            // bundles the same arguments again. run makes that object the receiver while the pager
            // lambda supplies the PagerScope, and the member extension Content needs both.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize()
            ) { page ->
                TemplateScreenV3PagerContent(
                    viewModel = viewModel,
                    pullRefreshState = pullRefreshState,
                    coroutineScope = coroutineScope,
                    tid = tid,
                    scrollStates = scrollStates,
                    sharedViewModel = sharedViewModel,
                    navController = navController,
                    mutationViewModel = mutationViewModel,
                    handleUserInfoClickCallback = handleUserInfoClickCallback
                ).run { Content(page) }
            }
        }
    }
}
