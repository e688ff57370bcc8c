/*
 * Builds the inspiration screen as a backdrop: the back layer holds a logo that slides up and
 * fades as the front layer is dragged, and the front layer holds two tabs over a horizontal pager
 * with pull-to-refresh. The tab row and the pager both write one selected index, and each page
 * change reaches the view model through switchTab. Loading goes through the view model in three
 * ways: a refresh on first composition, a refresh on pull, and a further page whenever the current
 * tab's list nears its end while more data exists and none is loading. Cleanup is tied both to
 * leaving composition and to back-stack changes.
 */
package com.synelor.ducduc.ui.screens.inspiration

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.BackdropScaffold
import androidx.compose.material.BackdropScaffoldDefaults
import androidx.compose.material.BackdropValue
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.rememberBackdropScaffoldState
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.BOTTOM_HEIGHT
import com.synelor.ducduc.ui.components.CustomTabs
import com.synelor.ducduc.ui.dialog.PrivacyScreen
import com.synelor.ducduc.ui.theme.appDefaultBackgroundColor
import com.synelor.ducduc.ui.theme.tabIndicatorDefaultColor
import com.synelor.ducduc.utils.normalizeBackdropProgress
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * The order here is the index used throughout. Index 0 pairs with the recommended flags and the
 * first list state, and index 1 with the inpainted flags and the second, so reordering this list
 * without changing those when branches would mix them up.
 */
val tabs = listOf(
    InspirationTabItem.Recommended,
    InspirationTabItem.Inpainting
)

@Composable
fun InspirationScreen(
    navController: NavController,
    paddingTop: Dp,
) {
    // One instance is shared by the dispose cleanup and all tab content below.
    val inspirationViewModel: InspirationViewModel = hiltViewModel()

    DisposableEffect(Unit) {
        // The block's last expression is the effect's DisposableEffectResult, so CleanupOnDispose
        // decides what runs when this screen leaves composition. The Unit key sets it up once per
        // entry into composition.
        CleanupOnDispose(inspirationViewModel)
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                top = paddingTop,
                bottom = BOTTOM_HEIGHT
            )
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            ContentWithTabs(navController, inspirationViewModel, paddingTop)
        }
    }
}

@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterialApi::class)
@Composable
fun ContentWithTabs(
    navController: NavController,
    viewModel: InspirationViewModel,
    paddingTop: Dp,
) {
    // One list state per page, held above the pager so the end-of-list watcher can pick the shown
    // list by index. The list is remembered once, so its order must match tabs.
    val firstListState = rememberLazyListState()
    val secondListState = rememberLazyListState()
    val listStates = remember { listOf(firstListState, secondListState) }

    val isRefreshing = viewModel.isFetching
    // Keying remember on the view model keeps one lambda instance across recompositions, so
    // rememberPullRefreshState is not handed a new callback each time.
    val onRefresh = remember(viewModel) { { viewModel.refresh() } }
    val pullRefreshState = rememberPullRefreshState(isRefreshing, onRefresh)

    // Written by tab taps at once and by the pager effect below once the page changes, so both
    // paths end at the same index.
    val selectedTab = remember { mutableStateOf(0) }
    val scope = rememberCoroutineScope()
    val pagerState = rememberPagerState(pageCount = { tabs.size })

    // Keep the selected tab in sync with the pager
    LaunchedEffect(pagerState.currentPage) {
        // Runs on the first composition at page 0 and on every later page change, so switchTab
        // also receives the starting tab.
        selectedTab.value = pagerState.currentPage
        viewModel.switchTab(pagerState.currentPage)
    }

    // On composition, ensure the initial tab's data is loaded.
    LaunchedEffect(Unit) {
        // Runs once per entry into composition and forces a refresh of whichever tab the view
        // model treats as current.
        viewModel.loadDataForCurrentTab(refresh = true)
    }

    // Watch the current list for reaching its end
    LaunchedEffect(selectedTab.value)  {
        // Keyed on the selected index, so switching tabs cancels the old watcher and starts one
        // over the newly selected list state.
        val currentListState = listStates[selectedTab.value]
        snapshotFlow {
            val layoutInfo = currentListState.layoutInfo
            val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull()
            // With 20 items, a last visible index of 17 or more counts as near the end. An empty
            // list has no visible item and yields false.
            val isNearEnd = lastVisibleItem?.let {
                // Trigger loading slightly before the end
                it.index >= layoutInfo.totalItemsCount - 3
            } ?: false

            // Directly check the loading state from the ViewModel
            val isMoreLoading = when (selectedTab.value) {
                0 -> viewModel.isLoadingMoreRecommendedAlbums
                1 -> viewModel.isLoadingMoreInpaintedAlbums
                else -> false
            }

            // Directly check if there is more data to load from the ViewModel
            val canLoadMore = when (selectedTab.value) {
                0 -> viewModel.hasMoreRecommendedAlbums
                1 -> viewModel.hasMoreInpaintedAlbums
                else -> false
            }

            // Emitting all three as one value lets distinctUntilChanged drop repeats, so scrolling
            // inside the near-end zone does not trigger again. A load is reconsidered only when
            // one value flips, for example when loading finishes while still near the end, or when
            // the item count grows.
            Triple(isMoreLoading, canLoadMore, isNearEnd)
        }
            .distinctUntilChanged()
            .collect { (isMoreLoading, canLoadMore, isNearEnd) ->
                if (isNearEnd && !isMoreLoading) {
                    // If not already loading more, and there is more data, trigger the load.
                    if (canLoadMore) {
                        // Launched in the composable's scope rather than the effect's, so a load
                        // already started is not cancelled when a tab switch restarts this
                        // watcher.
                        scope.launch {
                            viewModel.loadDataForCurrentTab()
                        }
                    }
                }
            }
    }

    // When navigating away from this screen, release its resources
    LaunchedEffect(navController) {
        // RouteCleanupCollector receives every back-stack entry the controller emits. Because the
        // key is navController, collection restarts only if a different controller is passed.
        navController.currentBackStackEntryFlow.collect(RouteCleanupCollector(viewModel))
    }

    // Starting revealed makes the logo in the back layer visible at first.
    val scaffoldState = rememberBackdropScaffoldState(BackdropValue.Revealed)
    val progress = scaffoldState.progress(BackdropValue.Revealed, BackdropValue.Concealed)
    // The progress value serves only as a key: each change recomputes pullProgress from the
    // scaffold state through normalizeBackdropProgress.
    val pullProgress = remember(progress) { normalizeBackdropProgress(scaffoldState) }

    // Move the logo up and fade it out as the backdrop progresses
    val offsetY = -(50 * pullProgress).dp
    // Only opacity is clamped. At a pullProgress of 0.4 the logo sits 20dp up at 0.6 alpha, and a
    // value past 1 keeps moving it up while alpha stays at 0.
    val opacity = 1 - pullProgress.coerceIn(0f, 1f)

    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        // This scaffold's drag progress feeds the logo offset and alpha above, and it decides
        // whether pull-to-refresh is attached below.
        BackdropScaffold(
            appBar = {},
            backLayerContent = {
                Box(
                    modifier = Modifier
                        .height(50.dp)
                        .fillMaxWidth()
                        .align(Alignment.TopStart)
                        .offset(y = offsetY)
                        .padding(horizontal = 24.dp)
                        .graphicsLayer { alpha = opacity }
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.logo),
                        contentDescription = "logo",
                        modifier = Modifier
                            .width(62.dp)
                            .height(48.dp)
                            .align(Alignment.CenterStart),
                        contentScale = ContentScale.FillHeight
                    )
                }
            },
            frontLayerContent = {
                val refreshModifier = if (pullProgress == 0f) {
                    // Pull-to-refresh is attached only while pullProgress is exactly 0, so once
                    // the backdrop has moved at all, dragging the front layer cannot start a
                    // refresh.
                    Modifier.fillMaxWidth().pullRefresh(pullRefreshState)
                } else {
                    Modifier.fillMaxWidth()
                }
                Box(modifier = refreshModifier) {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        val indicatorModifier = Modifier
                            .width(22.dp)
                            .height(4.dp)
                            .background(
                                tabIndicatorDefaultColor,
                                RoundedCornerShape(8.dp)
                            )

                        // A tap highlights the tab at once and then animates the pager. The pager
                        // effect above calls switchTab when the page changes.
                        CustomTabs(
                            tabs = tabs.map { it.title },
                            modifier = indicatorModifier,
                            rowModifier = Modifier.height(48.dp),
                            selectedTabIndex = selectedTab.value,
                            onTabSelected = { index ->
                                selectedTab.value = index
                                scope.launch {
                                    pagerState.animateScrollToPage(index)
                                }
                            },
                            columnModifier = Modifier
                                .zIndex(1f)
                                .fillMaxWidth()
                                .padding(horizontal = 24.dp),
                        )
                        Spacer(modifier = Modifier.height(4.dp))

                        // Each page receives the same listStates the end-of-list watcher reads. A
                        // new InspirationPagerPage is built each time this page content
                        // recomposes, and then its invoke is called with the page index.
                        HorizontalPager(
                            state = pagerState,
                            modifier = Modifier.fillMaxSize()
                        ) { page ->
                            with(InspirationPagerPage(
                                viewModel,
                                listStates,
                                navController,
                            )) { invoke(page) }
                        }
                    }

                    // Declared after the Column in the same Box, so it draws over the tabs and
                    // pager at the top center. Its refreshing flag reads isFetching, just as the
                    // pull state does.
                    PullRefreshIndicator(
                        refreshing = viewModel.isFetching,
                        state = pullRefreshState,
                        modifier = Modifier.align(Alignment.TopCenter),
                        backgroundColor = tabIndicatorDefaultColor.copy(alpha = 0.2f),
                        contentColor = tabIndicatorDefaultColor,
                        scale = false
                    )
                }
            },
            scaffoldState = scaffoldState,
            peekHeight = 0.dp,
            headerHeight = BackdropScaffoldDefaults.HeaderHeight,
            persistentAppBar = true,
            stickyFrontLayer = true,
            backLayerBackgroundColor = Color.Unspecified,
            frontLayerShape = RoundedCornerShape(0.dp),
            frontLayerElevation = 0.dp,
            frontLayerBackgroundColor = appDefaultBackgroundColor,
            frontLayerScrimColor = Color.Unspecified
        )
    }

    // Composed after the scaffold's Box, so within the caller's Box it is drawn above the tab
    // content.
    PrivacyScreen()
}
