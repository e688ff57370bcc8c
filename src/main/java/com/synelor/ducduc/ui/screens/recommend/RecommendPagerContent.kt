/*
 * Renders the recommend feed as a row of tabs above a horizontal pager, where each page shows one
 * tab's posts in a single-column staggered grid inside pull-to-refresh. RecommendContent draws the
 * tabs and pager and, for each page, builds a RecommendPagerContent from the same view models,
 * scopes and callbacks, then invokes it with the page index. A tab click only animates the shared
 * PagerState. Each page reads its posts, loading flags and scroll state from RecommendViewModel by
 * the tab's value, and drops posts that MutationViewModel lists under DELETE_POST. While the
 * tutorial's first step is open, the leading cells of the selected page write their screen
 * rectangles into TutorialViewModel.
 */
package com.synelor.ducduc.ui.screens.recommend

import android.content.Context
import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.itemsIndexed
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.PostAction
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.EmptyContent
import com.synelor.ducduc.ui.components.atoms.pullrefresh.NestedScrollMode
import com.synelor.ducduc.ui.components.atoms.pullrefresh.SwipeRefreshHeader
import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefresh
import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefreshState
import com.synelor.ducduc.ui.screens.post.IPostModel
import com.synelor.ducduc.ui.screens.post.item.PostItemCell
import com.synelor.ducduc.ui.screens.post.item.PostShowType
import com.synelor.ducduc.ui.screens.post.item.SocialOperationStyle
import com.synelor.ducduc.ui.screens.recommend.activity.CarouselPager
import com.synelor.ducduc.ui.theme.tabIndicatorDefaultColor
import com.synelor.ducduc.utils.reportShowPost
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.layout.Box
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.ui.DialogViewModel
import com.synelor.ducduc.ui.tutorial.TutorialViewModel
import com.synelor.ducduc.ui.tutorial.getRect
import com.synelor.ducduc.ui.components.atoms.ScrollableTabs

/**
 * Holds what one pager page needs, and invoke must be called from composition. The two scopes
 * differ in use: scope launches the refresh and is given to the comment handler, while
 * coroutineScope is passed on to refreshAndScrollToTop together with currentTabScrollState, not
 * the grid's own per-tab state.
 */
internal class RecommendPagerContent(
    private val mutationViewModel: MutationViewModel,
    private val viewModel: RecommendViewModel,
    private val sharedViewModel: SharedViewModel,
    private val context: Context,
    private val pullRefreshState: UltraSwipeRefreshState,
    private val scope: CoroutineScope,
    private val coroutineScope: CoroutineScope,
    private val currentTabScrollState: LazyStaggeredGridState?,
    private val recommendTabs: State<List<RecommendTabItem>>,
    private val navController: NavController,
    private val handleClickFollowUser: (IPostModel) -> Any
    ) {

    @Composable
    operator fun invoke(
        pagerScope: PagerScope,
        page: Int
    ) {
        val deletedPosts = mutationViewModel.postActionInfos[PostAction.DELETE_POST].orEmpty()

        Log.e("switchTab", "page: $page")
        // A page index past the end of the tab list gives a null tab, so the post list is empty
        // and the page shows the empty state.
        val currentTab = recommendTabs.value.getOrNull(page)
        Log.e("switchTab", "currentTab: ${currentTab}")
        // Posts listed for DELETE_POST are hidden at once, before the list in the view model
        // changes; the grid receives its own list instance.
        val currentPosts = if (currentTab != null) {
            // The filter compares postContent?.uid, so an item with no postContent is compared as
            // null and stays unless deletedPosts holds null.
            viewModel.getDynamicTabPosts(currentTab.value)
                .filter { it.postContent?.uid !in deletedPosts }
        } else {
            emptyList()
        }
        Log.e("switchTab", "currentPosts: ${currentPosts}")

        // While the tutorial's first step shows, the first TuTorialCount cells of the tab in view
        // report where they are: they are the step's cut-outs.
        val tutorialViewModel: TutorialViewModel = hiltViewModel()
        // All three must hold, so only the selected page records cut-outs. Neighbour pages kept
        // composed by beyondViewportPageCount therefore cannot overwrite the rectangles.
        val tutorialCutOuts = page == viewModel.selectedTabIndex && tutorialViewModel.step == 0 &&
            hiltViewModel<DialogViewModel>().tutorialDialogVisible

        // With no tab, both flags fall back to false, so the footer shows neither loading nor more
        // to come.
        val isLoadingMore =
            currentTab?.let { viewModel.getDynamicTabLoadingMore(it.value) } ?: false
        val hasMore = currentTab?.let { viewModel.getDynamicTabHasMore(it.value) } ?: false

        // An empty filtered list replaces the whole refreshable grid, so an empty page offers no
        // pull-to-refresh.
        if (currentPosts.isEmpty()) {
            if (viewModel.isShowNoFollowWhenDataEmpty) {
                // 无关注时的空状态，并提供复制邀请码按钮
                NoFollowEmptyContent(
                    onInvite = {
                        sharedViewModel.copyMyInviteCode(context)
                    },
                    height = (-50).dp,
                )
            } else {
                EmptyContent(
                    bottomPadding = (-50).dp,
                )
                // 其它情况：显示通用空态
            }
        } else {
            // Inside this branch, context names the Configuration rather than the constructor's
            // Context.
            val context = LocalConfiguration.current
            val screenWidth = context.screenWidthDp

            // Refresh launches refreshAndScrollToTop in scope. onLoadMore does nothing and the
            // footer slot is empty, so load-more state shows only through RecommendFooter inside
            // the grid.
            UltraSwipeRefresh(
                state = pullRefreshState,
                onRefresh = {
                    scope.launch {
                        refreshAndScrollToTop(
                            viewModel,
                            coroutineScope = coroutineScope,
                            pullRefreshState = pullRefreshState,
                            currentTabScrollState
                        )
                    }
                },
                onLoadMore = {
                },
                headerScrollMode = NestedScrollMode.FixedContent,
                footerScrollMode = NestedScrollMode.Translate,
                refreshEnabled = true,
                headerIndicator = { recommendRefreshHeader(it) },
                footerIndicator = { recommendRefreshFooter(it) },
                content = {
                    val listState = currentTab?.let {
                        // The grid scrolls with the state getScrollStateForTab returns for this
                        // tab's value. A freshly remembered state is used only when there is no
                        // tab. User scrolling is disabled while viewModel.isFetching is true.
                        getScrollStateForTab(viewModel,it.value)
                    } ?: rememberLazyStaggeredGridState()

                    LazyVerticalStaggeredGrid(
                        columns = StaggeredGridCells.Fixed(1),
                        modifier = Modifier.fillMaxSize(),
                        state = listState,
                        contentPadding = PaddingValues(top = 12.dp),
                        verticalItemSpacing = 16.dp,
                        horizontalArrangement = Arrangement.Start,
                        userScrollEnabled = !viewModel.isFetching,
                    ) {
                        // Every post cell reports the same content type, 1. An item with both
                        // postContent and alternativeContents renders the cell and then the
                        // carousel in one grid item, and an item with neither renders nothing.
                        itemsIndexed(
                            items = currentPosts,
                            contentType = { _, _ -> 1 }
                        ) { index, item ->
                            item.postContent?.let { postItem ->
                                val postUid = postItem.uid
                                // This runs once when the item enters composition for a given
                                // uid, not on every recomposition.
                                LaunchedEffect(postUid) {
                                    // Reports the post as shown on "feed_page" with the tab's
                                    // title, which is null when there is no tab.
                                    reportShowPost(
                                        "feed_page",
                                        postUid,
                                        currentTab?.title,
                                    )
                                }
                                // Only cells with index below TuTorialCount get the position
                                // callback, and only while tutorialCutOuts holds. Other cells get
                                // a plain Modifier.
                                Box(if (tutorialCutOuts && index < TuTorialCount) Modifier.onGloballyPositioned { c ->
                                    tutorialViewModel.clippedResPos = List(TuTorialCount) {
                                        // Each layout pass rebuilds the whole list with
                                        // TuTorialCount slots. This cell's slot gets its
                                        // rectangle, and every other slot keeps its old value or
                                        // Rect.Zero if the old list is shorter. For example, with
                                        // two slots and an empty list, cell 1 placed first gives
                                        // [Rect.Zero, its rect], and cell 0 then fills slot 0 and
                                        // keeps slot 1.
                                        if (it == index) c.getRect() else tutorialViewModel.clippedResPos.getOrElse(it) { Rect.Zero }
                                    }
                                } else Modifier) {
                                    // The click handlers are built anew on each composition of the
                                    // cell. They wrap the scope, navigation and view model this
                                    // page was given.
                                    PostItemCell(
                                        post = postItem,
                                        style = SocialOperationStyle.SpaceEvenly,
                                        index = index,
                                        onClickComment = PostClickLauncher(scope, sharedViewModel, navController, postItem),
                                        onClickShare = SharePostHandler(viewModel),
                                        onClickFollowUser = FollowUserHandler(handleClickFollowUser),
                                        navController = navController,
                                        viewModel = viewModel,
                                        type = PostShowType.RECOMMEND,
                                    )
                                }
                            }
                            // Alternative contents render as a carousel under the post cell, or
                            // alone when postContent is null.
                            item.alternativeContents?.let {
                                CarouselPager(it)
                            }
                        }
                        // 加载更多占位
                        item { RecommendFooter(isLoadingMore, hasMore, currentPosts) }
                        // Comes after the load footer, so it is always the grid's last item.
                        item { recommendListEndItem() }
                    }
                }
            )
        }
    }
}

/**
 * Top-level feed content holding the page dependencies plus the PagerState. With no tabs it shows
 * only the 8dp spacer and a default EmptyContent, with no tab row and no pager.
 */
internal class RecommendContent(
    private val viewModel: RecommendViewModel,
    private val coroutineScope: CoroutineScope,
    private val pagerState: PagerState,
    private val recommendTabs: State<List<RecommendTabItem>>,
    private val mutationViewModel: MutationViewModel,
    private val sharedViewModel: SharedViewModel,
    private val context: Context,
    private val pullRefreshState: UltraSwipeRefreshState,
    private val scope: CoroutineScope,
    private val currentTabScrollState: LazyStaggeredGridState?,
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
            if (recommendTabsList.isNotEmpty()) {
                // The highlighted tab comes from viewModel.selectedTabIndex, not from pagerState.
                // A click only scrolls the pager, and nothing in this class writes the index.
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
                // Up to two pages on each side of the visible one stay composed, so their grids
                // run too, including each cell's show report. A new RecommendPagerContent is built
                // for each page every time this lambda runs.
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier
                        .fillMaxSize(),
                    beyondViewportPageCount = 2
                ) { page ->
                    RecommendPagerContent(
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
                // Uses EmptyContent's default padding, unlike the page-level empty states.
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
            // The animation runs in coroutineScope, outside composition. A second click during an
            // animation starts a new pager scroll, which interrupts the running one.
            coroutineScope.launch {
                pagerState.animateScrollToPage(index)
            }
        }
    }

}

/**
 * Pull-to-refresh header of the feed: the indicator color at 20% alpha behind the indicator, with
 * no offset.
 */
@Composable
internal fun recommendRefreshHeader(state: UltraSwipeRefreshState) =
    SwipeRefreshHeader(
        state = state,
        backgroundColor = tabIndicatorDefaultColor.copy(alpha = 0.2f),
        contentColor = tabIndicatorDefaultColor,
        elevation = 0.dp,
    )

// The feed loads more by scrolling, so the pull-up footer slot stays empty.
@Composable
internal fun recommendRefreshFooter(state: UltraSwipeRefreshState) {
}

/**
 * Fixed 16dp gap after the load footer, so the last item does not end flush with the screen edge.
 */
@Composable
internal fun recommendListEndItem() =
    Spacer(modifier = Modifier.height(16.dp))
