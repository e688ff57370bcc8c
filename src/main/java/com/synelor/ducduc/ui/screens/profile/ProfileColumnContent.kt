/*
 * Renders a profile screen body: a tab row showing per-tab counts and an unread badge, above a
 * horizontal pager whose pages come from ProfileTabPages. ProfileColumnContent only keeps the view
 * models, scopes, pager state and State holders its caller passes in, and Content reads them
 * during composition, so count and badge changes recompose the tabs. A tab tap launches an
 * animated pagerState scroll on coroutineScope, and HorizontalPager uses that same pagerState.
 * Each visible page builds a ProfileTabPages from the same dependencies, with scope rather than
 * coroutineScope, and invokes it with the page index.
 */
package com.synelor.ducduc.ui.screens.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.navigation.NavController
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.CustomTabs
import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefreshState
import com.synelor.ducduc.ui.screens.magicpublish.dialog.GenerateTaskViewModel
import com.synelor.ducduc.ui.screens.publish.PublishPostViewModel
import com.synelor.ducduc.ui.theme.tabIndicatorDefaultColor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState

/**
 * Holds no mutable state of its own; every value shown on screen is read from the injected view
 * models and State objects, so Content must be called from inside a composition.
 */
class ProfileColumnContent(
    private val generateTaskViewModel: GenerateTaskViewModel,
    private val profileViewModel: ProfileViewModel,
    private val coroutineScope: CoroutineScope,
    private val pagerState: PagerState,
    private val localComments: State<List<PostModel>>,
    private val scope: CoroutineScope,
    private val pullRefreshState: UltraSwipeRefreshState,
    private val localCreations: State<List<PostElement>>,
    private val userId: State<String>,
    private val scrollStates: List<LazyStaggeredGridState>,
    private val sharedViewModel: SharedViewModel,
    private val navController: NavController,
    private val postViewModel: PublishPostViewModel
) {

    @Composable
    fun Content() {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0xFFFAFAFA))
        ) {
            // unReadNumbers and profileNumbers are matched to titles by index. Only the fourth tab
            // gets the generate-task unread badge, so both lists must keep the same order as
            // CurrentProfileTabs. zIndex(1f) draws the tab row above pager content that spills
            // past its bounds.
            CustomTabs(
                textModifier = Modifier.height(48.dp),
                modifier = Modifier
                    .width(22.dp)
                    .height(4.dp)
                    .background(tabIndicatorDefaultColor, RoundedCornerShape(8.dp)),
                selectedTabIndex = profileViewModel.selectedTabIndex,
                tabs = CurrentProfileTabs.map { stringResource(it.title) },
                redDots = listOf(
                    0, 0, 0, generateTaskViewModel.unReadNumber
                ),
                tabCounts = run {
                    // info may be null, for example before profile numbers load; each count then
                    // falls back to the size of the matching list already held by
                    // profileViewModel.
                    val info = profileViewModel.profileNumberInfo
                    // If info is null and postNews holds 12 items, the first tab shows 12; once
                    // info arrives with postNumber 40, it shows 40 whatever the list size.
                    val postCount = info?.postNumber ?: profileViewModel.postNews.size
                    val assetCount = info?.assetNumber ?: profileViewModel.creations.size
                    // Local comments are added whichever source is used: commentNumber 5 plus 2
                    // entries in localComments shows 7, and with no info and 3 loaded comments it
                    // shows 5.
                    val commentCount = localComments.value.size + (info?.commentNumber
                        ?: profileViewModel.comments.size)
                    val collectCount = info?.collectNumber ?: profileViewModel.collects.size
                    listOf(postCount, assetCount, commentCount, collectCount)
                },
                onTabSelected = remember(coroutineScope, pagerState) {
                    { index ->
                        coroutineScope.launch { pagerState.animateScrollToPage(index) }
                    }
                },
                columnModifier = Modifier
                    .zIndex(1f)
                    .fillMaxWidth()
                    .background(Color(0xFFFAFAFA))
                    .padding(horizontal = 24.dp),
            )

            Spacer(modifier = Modifier.height(4.dp))

            // Swiping is disabled while isFetching is true, but a tab tap still calls
            // animateScrollToPage, which does not depend on userScrollEnabled, so the page can
            // still change during a fetch.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize(),
                userScrollEnabled = !profileViewModel.isFetching
            ) { page ->
                ProfileTabPages(
                    profileViewModel = profileViewModel,
                    scope = scope,
                    pullRefreshState = pullRefreshState,
                    localCreations = localCreations,
                    localComments = localComments,
                    selectedUserId = userId,
                    scrollStates = scrollStates,
                    sharedViewModel = sharedViewModel,
                    navController = navController,
                    postViewModel = postViewModel
                ).invoke(page)
            }
        }
    }
}
