/*
 * Shows a search screen with a search bar on top and, below it, two layers that share one Box: a
 * history list and a pager of search results. Both layers stay composed, and the view model's
 * showSearchResults flag decides which one is visible by changing alpha and zIndex. Focus and
 * keyboard handling move the user between the layers. Tapping the bar returns to history, which
 * then asks for focus again, and submitting a search clears focus before calling performSearch.
 * Updates from MutationViewModel are forwarded into the search view model, and the clear-history
 * dialog opens and closes through showClearDialog.
 */
package com.synelor.ducduc.ui.screens.search

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.CustomTabs
import com.synelor.ducduc.ui.components.atoms.CommonLayout
import com.synelor.ducduc.ui.components.atoms.CustomDialog
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.theme.commonGrayColor
import com.synelor.ducduc.ui.theme.tabIndicatorDefaultColor
import kotlinx.coroutines.launch

/**
 * All three view models default to Hilt instances, so callers usually pass only the NavController
 * and optional offset.
 */
@Composable
fun SearchScreen(
    navController: NavController,
    offset: Dp = 0.dp,
    viewModel: SearchViewModel = hiltViewModel(),
    // 共享ViewModel用于跨页面通信
    sharedViewModel: SharedViewModel = hiltViewModel(),
    mutationViewModel: MutationViewModel = hiltViewModel(),
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    // The requester is remembered so the SearchBar and both focus effects below keep the same
    // instance across recompositions.
    val searchFocusRequester = remember { FocusRequester() }
    
    // 使用公共的内容更新处理函数
    LaunchedEffect(mutationViewModel) {
        // These four calls run in order inside one coroutine. The effect restarts only if a
        // different mutationViewModel instance is passed in, and it is cancelled when the screen
        // leaves composition.
        viewModel.applyContentUpdatesFromShared(mutationViewModel)
        viewModel.applyLikeUpdatesFromShared(mutationViewModel)
        viewModel.applyFollowUpdatesFromShared(mutationViewModel)
        viewModel.applyCollectUpdatesFromShared(mutationViewModel)
    }

    // 初始聚焦
    LaunchedEffect(Unit) {
        // This runs once when the screen enters composition. If the user comes back with a
        // non-empty query and results showing, focus is not requested, so the keyboard does not
        // pop up over the results.
        if (viewModel.searchQuery.text.isEmpty() || !viewModel.showSearchResults) {
            searchFocusRequester.requestFocus()
        }
    }
    
    // 监听状态变化并设置焦点
    LaunchedEffect(viewModel.showSearchResults) {
        // This restarts every time the flag changes, including the first composition. Focus is
        // requested only when the flag has just become false, for example after the bar's onFocus
        // handler below switches back to history.
        if (!viewModel.showSearchResults) {
            searchFocusRequester.requestFocus()
        }
    }

    // The dialog is placed beside the Column inside CommonLayout, so it is drawn over the search
    // content rather than inside it.
    CommonLayout(
        includeStatusBarPadding = true,
        modifier = Modifier.background(commonGrayColor)
    ) {
        // The container is clickable without a ripple. A tap on empty space dismisses the keyboard
        // only while history is visible. While results are visible the tap does nothing.
        Column(
            modifier = Modifier.fillMaxSize().noEffectClickable(
                onClick = {
                    if (!viewModel.showSearchResults) {
                        focusManager.clearFocus()
                        keyboardController?.hide()
                    }
                }
            ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 搜索栏
            SearchBar(
                query = viewModel.searchQuery,
                onQueryChange = { viewModel.updateSearchQuery(it) },
                onFocus = {
                    // 第一级：如果显示搜索结果，则返回到主页面
                    if (viewModel.showSearchResults) {
                        // Resetting the flag hides the results layer and triggers the focus effect
                        // above, so focusing the bar always brings back the history view.
                        viewModel.showSearchResults = false
                    }
                },
                onSearch = {
                    keyboardController?.hide()
                    focusManager.clearFocus()
                    viewModel.performSearch()
                },
                focusRequester = searchFocusRequester,
                hideSearchButton = viewModel.showSearchResults
            )

            // searchResultItems 区域
            Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
                // 搜索结果区域
                SearchResultsContent(
                    modifier = Modifier.fillMaxSize().zIndex(if (viewModel.showSearchResults) 1f else -1f)
                        .alpha(if (viewModel.showSearchResults) 1f else 0f),
                    viewModel = viewModel, sharedViewModel = sharedViewModel, mutationViewModel = mutationViewModel,
                    navController = navController
                )

                // 搜索主页面
                SearchMainContent(modifier = Modifier.fillMaxSize().alpha(if (viewModel.showSearchResults) 0f else 1f), viewModel = viewModel)
            }
        }

        // 清空历史记录确认对话框
        CustomDialog(
            title = stringResource(R.string.clear_all_history),
            visible = viewModel.showClearDialog,
            onCancel = {
                viewModel.showClearDialog = false
            },
            onDismissRequest = {
                viewModel.showClearDialog = false
            },
            onConfirm = {
                viewModel.showClearDialog = false
                viewModel.clearSearchHistory()
            }
        )
    }
}

/**
 * 搜索主内容：searchHistory（历史记录）。
 */
@Composable
private fun SearchMainContent(
    viewModel: SearchViewModel,
    modifier: Modifier = Modifier
) {
    // These are local lookups, so a history click can hide the keyboard even though this
    // composable does not receive the controller from SearchScreen.
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    
    // Top padding is applied before horizontal padding, and items are spaced 24 dp apart. At
    // present the list holds at most the one history item.
    LazyColumn(modifier = modifier.padding(top = 18.dp).padding(horizontal = 24.dp), verticalArrangement = Arrangement.spacedBy(24.dp)) {
        // 历史记录
        if (viewModel.searchHistory.isNotEmpty()) {
            // The whole history section is a single lazy item. When the history is empty nothing
            // is emitted, so the layer stays blank.
            item {
                // Clicking an entry hides the keyboard and clears focus before searching with that
                // entry, which matches the bar's onSearch path. Clearing all entries only asks the
                // view model to show the confirm dialog, and the dialog's onConfirm in
                // SearchScreen performs the actual clear.
                SearchHistorySection(
                    history = viewModel.searchHistory,
                    onHistoryClick = { historyItem ->
                        keyboardController?.hide()
                        focusManager.clearFocus()
                        viewModel.performSearch(historyItem)
                    },
                    onClearHistory = {
                        viewModel.handleShowClearDialog()
                    },
                    onRemoveItem = { viewModel.removeFromHistory(it) })
            }
        }
    }
}

/**
 * searchResultItems 内容。
 */
@Composable
private fun SearchResultsContent(
    viewModel: SearchViewModel,
    navController: NavController,
    sharedViewModel: SharedViewModel,
    mutationViewModel: MutationViewModel,
    modifier: Modifier = Modifier
) {
    // The pager starts on the view model's current tab, and its page count follows
    // searchTabs.size. Pager position and tab state therefore agree on the first frame.
    val pagerState = rememberPagerState(
        initialPage = searchTabs.indexOf(viewModel.currentTab),
        pageCount = { searchTabs.size }
    )

    val coroutineScope = rememberCoroutineScope()

    // 监听页面变化并同步更新Tab状态
    LaunchedEffect(pagerState.currentPage) {
        // Each settled page change, from a swipe or a tab tap, is pushed into the view model. It
        // also fires once on first composition with the initial page.
        val newTab = searchTabs[pagerState.currentPage]
        viewModel.switchTab(newTab)
    }

    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Tab labels are resolved from each item's title string resource. The modifier passed as
        // modifier draws a 22 by 3 dp rounded bar in tabIndicatorDefaultColor.
        CustomTabs(
            tabs = searchTabs.map { stringResource(it.title) },
            modifier = Modifier
                .width(22.dp)
                .height(3.dp)
                .background(tabIndicatorDefaultColor, shape = RoundedCornerShape(8.dp)),
            columnModifier = Modifier.height(50.dp),
            spacing = 38.dp,
            selectedTabIndex = pagerState.currentPage,
            rowModifier = Modifier.padding(horizontal = 26.dp),
            onTabSelected = { index ->
                coroutineScope.launch {
                    // A tab tap only scrolls the pager. The view model learns of the new tab
                    // through the currentPage effect above, not from this callback.
                    pagerState.animateScrollToPage(index)
                }
            }
        )

        // HorizontalPager 实现滑动切换
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize()
        ) { page ->
            when (searchTabs[page]) {
                // 用户tab
                SearchTabItem.Users -> {
                    // The users page reads its list, loading state and paging flag straight from
                    // the view model, and onLoadMore hands pagination back to the view model's
                    // loadMore.
                    UsersSearchResults(
                        users = viewModel.searchUsers,
                        isLoading = viewModel.isSearchingUsers,
                        hasMore = viewModel.hasMoreUsers,
                        onLoadMore = { viewModel.loadMore() },
                        navController = navController,
                        sharedViewModel = sharedViewModel,
                        mutationViewModel = mutationViewModel,
                        viewModel = viewModel
                    )
                }
            }

        }
    }
}
