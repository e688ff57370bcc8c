/*
 * Shows one template's feed as a pager of staggered grids inside a backdrop layout, with a title
 * bar behind it and a fixed remix button at the bottom. The selected page is mirrored into
 * selectedTab, and each page change asks TemplateViewModel to switch tabs. The grid scroll state
 * for the selected tab is watched so that the view model loads more items near the end of the
 * list. The template name is read once per tid from GlobalCacheManager and passed to the top bar
 * content, while the feed content gets the view models, pager, refresh and scroll states built
 * here.
 */
package com.synelor.ducduc.ui.screens.template

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.cache.GlobalCacheManager
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.NpcViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.BackdropLayout
import com.synelor.ducduc.ui.components.atoms.CommonLayout
import com.synelor.ducduc.ui.components.atoms.pullrefresh.rememberUltraSwipeRefreshState
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.screens.post.IPostModel
import com.synelor.ducduc.ui.theme.commonButtonColor
import com.synelor.ducduc.ui.theme.radiusAllShape
import com.synelor.ducduc.ui.theme.textDefaultColor
import com.synelor.ducduc.ui.theme.textTitleColor
import com.synelor.ducduc.ui.utils.navigation.GlobalNavigator
import com.synelor.ducduc.utils.navigateSafely
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * Page order in the pager; pageCount is read from this list's size, so page index 0 corresponds to
 * the first entry here.
 */
val tabsv3 = listOf(
    TemplateTabItemV3.Hotest
)

/**
 * Wires the pager, grid scroll states and view models together and places the feed, the title bar
 * and the bottom remix button.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun TemplateScreenV3(
    navController: NavController,
    tid: String,
    topPadding: Dp,
    sharedViewModel: SharedViewModel = hiltViewModel(),
    viewModel: TemplateViewModel = hiltViewModel(),
    mutationViewModel: MutationViewModel = hiltViewModel(),
    npcViewModel: NpcViewModel = hiltViewModel()
) {

    val hotestScrollState = rememberLazyStaggeredGridState()
    val trySceneScrollState = rememberLazyStaggeredGridState()
    // Indexed by selectedTab, so position 0 must be the Hotest grid and position 1 the Latest
    // grid, matching the when branches below.
    val scrollStates = remember { listOf(hotestScrollState, trySceneScrollState) }
    val pullRefreshState = rememberUltraSwipeRefreshState()
    // Kept in step with pagerState.currentPage by the effect below, and used as the key that
    // restarts the load-more listener.
    val selectedTab = remember { mutableIntStateOf(0) }
    // Starts empty and keeps that value when the cache has no template for tid.
    val templateName = remember { mutableStateOf("") }
    val coroutineScope = rememberCoroutineScope()

    val context = LocalContext.current
    // The lambda re-reads tabsv3.size, so the page count follows that list.
    val pagerState = rememberPagerState(pageCount = { tabsv3.size })

    // listen tab changed, switch tab
    LaunchedEffect(pagerState.currentPage) {
        // Runs again on every page change because the effect is keyed on currentPage, which also
        // restarts the scroll listener for the new grid.
        selectedTab.intValue = pagerState.currentPage
        when (pagerState.currentPage) {
            0 -> viewModel.switchTab(tid, TemplateTabItemV3.Hotest)
            1 -> viewModel.switchTab(tid, TemplateTabItemV3.Latest)
        }
    }

    // Reruns only when tid changes; a cache miss leaves the previous name in place.
    LaunchedEffect(tid) {
        GlobalCacheManager.findTemplateById(tid)?.let {
            templateName.value = it.name
        }
    }

    // scroll listener
    LaunchedEffect(selectedTab.intValue) {
        // Captured once per effect run, so a tab change cancels this collector and starts a new
        // one bound to the other grid.
        val scrollState = scrollStates[selectedTab.intValue]
        snapshotFlow {
            val lastVisible = scrollState.layoutInfo.visibleItemsInfo.lastOrNull()
            // Fires three items before the end, for example with 20 items the last visible index
            // must be at least 17; an empty grid has no visible items and never triggers.
            val reachEndPrepare = lastVisible != null && lastVisible.index >= scrollState.layoutInfo.totalItemsCount - 3
            val isLoadingMoreItems = when (selectedTab.intValue) {
                0 -> viewModel.isLoadingMoreHotest
                1 -> viewModel.isLoadingMoreLatest
                else -> false
            }
            val hasMoreData = when (selectedTab.intValue) {
                0 -> viewModel.hasMoreHotest
                1 -> viewModel.hasMoreLatest
                else -> false
            }
            // Bundling the three values with distinctUntilChanged means loadMore is requested only
            // when one of them changes, not on every scroll frame.
            Triple(isLoadingMoreItems, hasMoreData, reachEndPrepare)
        }.distinctUntilChanged().collect { (isLoading, hasMore, reachEnd) ->
            if (reachEnd && !isLoading && hasMore) {
                viewModel.loadMore(tid)
            }
        }
    }

    // not logged in -> login page, type 1 -> user info page
    val handleUserInfoClickCallback: (IPostModel, Int) -> Unit = remember {
        { post, type ->
            if (sharedViewModel.me == null) {
                // Reads sharedViewModel.me at click time, so login state is checked per click; a
                // logged-in user with a type other than 1 gets no navigation.
                navController.navigateSafely("PHONE_LOGIN")
            } else if (type == 1) {
                navController.navigateSafely("UserInfo?userId=${post.userInfo?.userId}")
            }
        }
    }

    // Recomputed only when viewModel.templateInfo is read as changed state.
    val templateInfo by remember { derivedStateOf { viewModel.templateInfo } }

    // Height of the bottom strip that holds the 48dp remix button centered vertically.
    val bottomPadding = 72.dp
    CommonLayout {
        Box(modifier = Modifier.fillMaxSize()) {
            // The collapsed front layer leaves 56dp plus the status inset visible for the back
            // layer's title bar.
            BackdropLayout(
                peekHeight = 56.dp + topPadding,
                frontLayerContent = {
                    TemplateScreenV3ColumnContent(
                        pagerState, viewModel, pullRefreshState, coroutineScope, tid, scrollStates,
                        sharedViewModel, navController, mutationViewModel, handleUserInfoClickCallback
                    ).Content()
                },
                backLayerContent = { topInset, bottomInset ->
                    TemplateScreenV3TopBarContent(
                        this@Box, topPadding, navController, viewModel, templateName
                    )(topInset, bottomInset)
                })
        }

        // Drawn after the backdrop so it sits above the feed, pinned to the bottom of the layout.
        Box(modifier = Modifier
            .fillMaxWidth()
            .height(bottomPadding)
            .align(Alignment.BottomCenter)) {
            // noEffectClickable comes before background and height, so the whole 48dp rounded
            // button area responds to taps without a ripple.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .align(Alignment.Center)
                    .noEffectClickable {
                        // Opens the remix flow for this template id.
                        GlobalNavigator.navigateAIMagicSafely(navController, tid)
                    }
                    .background(commonButtonColor, radiusAllShape)
                    .height(48.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(R.string.template_remix),
                    color = textDefaultColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

/**
 * Builds a 50dp row with a circular back icon, then a title that fills the remaining width and is
 * centered within it.
 */
@Composable
internal fun TopBar(
    title: String? = null, modifier: Modifier = Modifier, onBackClick: () -> Unit, onActionClick: (() -> Unit)? = null
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(50.dp)
            .padding(start = 16.dp, end = 16.dp, top = 0.dp, bottom = 0.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Row(
            modifier = Modifier.fillMaxHeight(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The clip before size and clickable limits the tap target to the 32dp circle.
            Image(painter = painterResource(id = R.drawable.ic_top_back),
                contentDescription = "back",
                modifier = Modifier
                    .clip(CircleShape)
                    .size(32.dp)
                    .clickable { onBackClick() })
            Spacer(modifier = Modifier.width(8.dp))
            // weight(1f) takes the width left after the icon and spacers, and wrapContentWidth
            // centers the text inside that space; a null title shows as empty.
            Text(
                text = title ?: "",
                modifier = Modifier
                    .weight(1f)
                    .wrapContentWidth(Alignment.CenterHorizontally),
                color = textTitleColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = sourceHanMedium
            )
            // Matches the 32dp icon plus the 8dp gap on the left (32 + 8 = 40), so the title is
            // centered in the bar, not just in the leftover space.
            Spacer(modifier = Modifier.width(40.dp))
        }
    }
}
