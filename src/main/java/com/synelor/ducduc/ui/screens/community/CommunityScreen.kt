/*
 * Builds the community feed screen, where a pager of localized tabs sits in a backdrop's front
 * layer over a header back layer. Tab titles come from the view model through a derived state.
 * Pager page changes call switchTab, and the selected tab's grid scroll state, kept in the view
 * model's map by getScrollStateForTab, feeds both the refresh handler and the load-more watcher.
 * The navigateViewModel.refreshCommunityScreen flag is read here, reset after it is handled, and
 * also reset when the screen leaves composition. A separate effect picks the default tab once tabs
 * exist and no current tab is set.
 */
package com.synelor.ducduc.ui.screens.community

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.NavigateViewModel
import com.synelor.ducduc.ui.NpcViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.BackdropLayout
import com.synelor.ducduc.ui.components.atoms.CommonLayout
import com.synelor.ducduc.ui.components.atoms.pullrefresh.rememberUltraSwipeRefreshState
import com.synelor.ducduc.utils.ReportClickTab
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

@Composable
fun CommunityScreen(navController: NavController,
                    sharedViewModel: SharedViewModel = hiltViewModel(),
                    viewModel: CommunityViewModel = hiltViewModel(),
                    navigateViewModel: NavigateViewModel = hiltViewModel(),
                    padding: Dp,
                    mutationViewModel: MutationViewModel = hiltViewModel(),
                    npcViewModel: NpcViewModel = hiltViewModel()
)
{
    val scope = rememberCoroutineScope()
    val context = LocalContext.current

    // 管理下拉刷新状态
    val pullRefreshState = rememberUltraSwipeRefreshState()
    // 将硬编码标签替换为多语言
    val communityTabsState = remember {
        // The mapping runs again whenever snapshot state read inside it changes. Only titles
        // "follower" and "latest" are replaced by localized strings, and every other tab passes
        // through unchanged.
        derivedStateOf {
            viewModel.communityTabs.map { tab ->
                when (tab.title) {
                    "follower" -> tab.copy(title = context.getString(R.string.top_tab_follow))
                    "latest" -> tab.copy(title = context.getString(R.string.top_tab_newest))
                    else -> tab
                }
            }.toList()
        }
    }
    val communityTabs by communityTabsState

    // 初始化 Pager 状态
    val selectedIndex = viewModel.selectedTabIndex

    // The upper bound is floored at 0 so coerceIn never gets an empty range, which would throw.
    // With 3 tabs and selectedTabIndex 5 the pager starts on page 2, and with no tabs it starts on
    // page 0. The pageCount lambda reads the current list, so the page count follows tab changes.
    val pagerState = rememberPagerState(
        initialPage = selectedIndex.coerceIn(0, (communityTabs.size - 1).coerceAtLeast(0)),
        pageCount = {
            communityTabs.size
        }
    )

    // 当前标签的滚动状态
    val currentTabScrollState = communityTabs.getOrNull(viewModel.selectedTabIndex)?.value?.let {
        // Scroll states are keyed by the tab's value, not its localized title. The whole
        // expression is null when the selected index has no tab.
        tab ->
        getScrollStateForTab(viewModel, tab)
    }

    // 请求刷新社区页时重新加载当前标签并回到顶部
    LaunchedEffect(navigateViewModel.refreshCommunityScreen){
        // The effect is keyed on the flag itself, so it restarts on every change and does work
        // only for true.
        if(navigateViewModel.refreshCommunityScreen)
        {
            communityTabs.getOrNull(viewModel.selectedTabIndex)?.let { _ ->
                currentTabScrollState?.let { scrollState ->
                    ReportClickTab(scrollState.firstVisibleItemIndex)
                    // The current tab is reloaded with the first argument true. The jump to the
                    // top happens only when the grid is past its first item.
                    viewModel.loadPosts(true,scope, pullRefreshState)
                    if (scrollState.firstVisibleItemIndex > 0) {
                        scrollState.scrollToItem(0) // 强制返回顶部
                    }
                }
            }
            // Resetting to false changes the effect key, so a later assignment of true starts this
            // effect again.
            navigateViewModel.refreshCommunityScreen = false
        }
    }

    // This runs again on every page change. It only switches once a current tab exists, because
    // the first selection is left to the tabs effect below.
    LaunchedEffect(pagerState.currentPage) {
        if (viewModel.currentTab != null) {
            val page = pagerState.currentPage
            println("@@ community currentPage $page")
            viewModel.switchTab(page, scope, pullRefreshState)
        }
    }

    // 刷新 NPC 并同步共享的内容、点赞、关注、收藏更新
    LaunchedEffect(Unit){
        // Runs once each time the screen enters composition. It refreshes NPCs, then applies
        // content, like, follow and collect updates from the mutation view model in that order.
        npcViewModel.refreshNpcs()
        viewModel.applyContentUpdatesFromShared(mutationViewModel)
        viewModel.applyLikeUpdatesFromShared(mutationViewModel)
        viewModel.applyFollowUpdatesFromShared(mutationViewModel)
        viewModel.applyCollectUpdatesFromShared(mutationViewModel)
    }

    // 标签就绪且尚未选中标签时切换到默认标签
    LaunchedEffect(communityTabs) {
        if (communityTabs.isNotEmpty()) {
            if (viewModel.currentTab == null) {
                println("@@ community communityTabs")
                // Index 1 is used as the default tab, not the pager's initial page.
                viewModel.switchTab(1, scope,pullRefreshState)
            }
        }
    }

    DisposableEffect(Unit) {
        onDispose {
            // Clearing the flag when leaving means a refresh request still pending is not acted on
            // the next time the screen opens.
            navigateViewModel.refreshCommunityScreen = false
        }
    }

    // 滚动到列表底部附近时加载更多
    LaunchedEffect(viewModel.selectedTabIndex, communityTabs, currentTabScrollState) {
        val currentTab = communityTabs.getOrNull(viewModel.selectedTabIndex)
        // The watcher is rebuilt when the selected index, tab list or scroll state changes, and it
        // does nothing while either lookup is missing.
        if (currentTab == null || currentTabScrollState == null) return@LaunchedEffect

        // This is local to one run of the effect, so throttling starts fresh after each restart.
        var lastEmitTime = 0L

        // The block reads layout info and loading flags, so the flow emits again whenever any of
        // them changes.
        snapshotFlow {
            val layoutInfo = currentTabScrollState.layoutInfo
            val totalItemsCount = layoutInfo.totalItemsCount
            val lastVisibleIndex =
                layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            val firstVisibleItemIndex = layoutInfo.visibleItemsInfo.firstOrNull()?.index ?: 0

            // With totalItemsCount 0 the range is 0..0, so the index becomes 0 instead of failing.
            val coercedLastVisibleIndex = lastVisibleIndex.coerceIn(0, maxOf(0, totalItemsCount - 1))

            // For example, with 40 items and index 36 last visible, 36 ≥ 35 marks the end as near.
            // The grid must also be scrolled past its first item with a positive offset, so a list
            // resting at the top never triggers loading.
            val shouldLoadMore =
                coercedLastVisibleIndex >= totalItemsCount - 5 && firstVisibleItemIndex > 0 && currentTabScrollState.firstVisibleItemScrollOffset > 0
            val tab = communityTabs.getOrNull(viewModel.selectedTabIndex)
            val isLoadingMore = if (tab != null) {
                // "latest" and "follower" have their own flags. Any other tab value is looked up
                // by value through the dynamic-tab accessors.
                when (tab.value) {
                    "latest" -> viewModel.isLoadingMoreLatest
                    "follower" -> viewModel.isLoadingMoreFollower
                    else -> viewModel.getDynamicTabLoadingMore(tab.value)
                }
            } else {
                false
            }
            val hasMore = if (tab != null) {
                when (tab.value) {
                    "latest" -> viewModel.hasMoreLatest
                    "follower" -> viewModel.hasMoreFollower
                    else -> viewModel.getDynamicTabHasMore(tab.value)
                }
            } else {
                false
            }

            // Together with distinctUntilChanged, only changes in these three flags reach the
            // collector.
            Triple(isLoadingMore, hasMore, shouldLoadMore)
        }
            .distinctUntilChanged()
            .collectLatest { (isLoadingMore, hasMore, shouldLoadMore) ->
                // 限制事件发射频率（避免50ms内重复发射）
                val currentTime = System.currentTimeMillis()
                // An emission within 50 ms of the last accepted one is held until 50 ms have
                // passed, then checked.
                if (currentTime - lastEmitTime < 50) {
                    // For example, an emission 20 ms after the last accepted one waits 30 ms.
                    // Because of collectLatest, a newer value arriving during the wait cancels
                    // this one.
                    delay(50 - (currentTime - lastEmitTime))
                }
                lastEmitTime = System.currentTimeMillis()
                // 避免重复触发加载
                if (shouldLoadMore && !isLoadingMore && hasMore) {
                    // The load runs in the composition scope, not the collector's coroutine. A
                    // newer emission or an effect restart therefore does not cancel a load that
                    // has already started.
                    scope.launch {
                        viewModel.loadMorePosts(scope)
                    }
                }
            }
    }


    CommonLayout(true, true, true) {

        // 在 Box 容器内控制顶层元素布局
        Box(
            modifier = Modifier.fillMaxSize(), // 占满全屏
            contentAlignment = Alignment.TopStart // 左上角对齐
        ) {
            //  使用 BackdropLayout 实现背景遮罩效果
            BackdropLayout(
                peekHeight = 0.dp,
                backLayerPadding = 0.dp, // 前层无水平内边距
                frontLayerContent = {
                    CommunityScreenTabsContent(
                        viewModel = viewModel,
                        scope = scope,
                        pagerState = pagerState,
                        communityTabs = communityTabsState,
                        mutationViewModel = mutationViewModel,
                        pullRefreshState = pullRefreshState,
                        currentTabScrollState = currentTabScrollState,
                        navController = navController,
                        sharedViewModel = sharedViewModel
                    )()
                },
                backLayerContent = { alpha, rotation ->
                    CommunityScreenHeaderContent(navController)(alpha, rotation)
                }
            )
        }
    }
}

// 获取或创建标签的滚动状态
@Composable
fun getScrollStateForTab(viewModel: CommunityViewModel, tabKey: String): LazyStaggeredGridState {
    return if (viewModel.tabScrollStatesMap.containsKey(tabKey)) {
        viewModel.tabScrollStatesMap.getOrDefault(tabKey, rememberLazyStaggeredGridState())
    } else {
        // key(tabKey) gives each tab its own remembered slot, so tabs do not share one state. The
        // state is then stored in the map, and later calls for this tab return the stored
        // instance.
        val newState = key(tabKey) { rememberLazyStaggeredGridState() }
        viewModel.tabScrollStatesMap[tabKey] = newState
        newState
    }
}
