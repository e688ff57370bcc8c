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
import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefresh
import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefreshState
import com.synelor.ducduc.ui.screens.post.IPostModel
import com.synelor.ducduc.ui.screens.post.item.PostItemCell
import com.synelor.ducduc.ui.screens.post.item.PostShowType
import com.synelor.ducduc.ui.screens.post.item.SocialOperationStyle
import com.synelor.ducduc.ui.screens.recommend.activity.CarouselPager
import com.synelor.ducduc.utils.reportShowPost
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implementing the composable function type lets an instance be passed directly as pager page
 * content; invoke runs once per composed page index.
 */
internal class RecommendPagerContent(
    private val mutationViewModel: MutationViewModel,
    private val viewModel: RecommendViewModel,
    private val sharedViewModel: SharedViewModel,
    private val context: Context,
    private val pullRefreshState: UltraSwipeRefreshState,
    private val scope: CoroutineScope,
    private val coroutineScope: CoroutineScope,
    private val currentTabScrollState: LazyStaggeredGridState,
    private val recommendTabs: State<List<RecommendTabItem>>,
    private val navController: NavController,
    private val handleClickFollowUser: (IPostModel) -> Any
    ) : @Composable (PagerScope.(Int) -> Unit) {

    @Composable
    override fun invoke(
        pagerScope: PagerScope,
        page: Int
    ) {
        val deletedPosts = mutationViewModel.postActionInfos[PostAction.DELETE_POST].orEmpty()

        Log.e("switchTab", "page: $page")
        // A page index past the end of the tab list yields null, which leads to an empty list and
        // the empty state.
        val currentTab = recommendTabs.value.getOrNull(page)
        Log.e("switchTab", "currentTab: ${currentTab}")
        // map builds a new list, so the grid receives its own list instance rather than the one
        // the view model returns.
        val currentPosts = if (currentTab != null) {
            viewModel.getDynamicTabPosts(currentTab.value)
                .map { it }
        } else {
            emptyList()
        }
        Log.e("switchTab", "currentPosts: ${currentPosts}")

        // With no tab, both flags fall back to false.
        val isLoadingMore =
            currentTab?.let { viewModel.getDynamicTabLoadingMore(it.value) } ?: false
        val hasMore = currentTab?.let { viewModel.getDynamicTabHasMore(it.value) } ?: false

        // Pull-to-refresh wraps only the non-empty branch, so it cannot be triggered from either
        // empty state.
        if (currentPosts.isEmpty()) {
            if (viewModel.isShowNoFollowWhenDataEmpty()) {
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
            // Inside this branch, context names the Configuration and shadows the Context
            // property.
            val context = LocalConfiguration.current
            val screenWidth = context.screenWidthDp

            UltraSwipeRefresh(
                state = pullRefreshState,
                onRefresh = {
                    scope.launch {
                        recommendTabSwitch(
                            viewModel,
                            coroutineScope = coroutineScope,
                            pullRefreshState = pullRefreshState,
                            currentTabScrollState
                        )
                    }
                },
                onLoadMore = {
                },
                refreshMode = NestedScrollMode.FixedContent,
                loadMoreMode = NestedScrollMode.Translate,
                refreshEnabled = true,
                headerIndicator = { recommendRefreshHeader(it) },
                footerIndicator = { recommendRefreshFooter(it) },
                content = {
                    val listState = currentTab?.let {
                        // The state is looked up by tab value. A locally remembered state is used
                        // only when the tab is null.
                        recommendScrollStateForTab(viewModel,it.value)
                    } ?: rememberLazyStaggeredGridState()

                    LazyVerticalStaggeredGrid(
                        columns = StaggeredGridCells.Fixed(1),
                        modifier = Modifier.fillMaxSize(),
                        state = listState,
                        contentPadding = PaddingValues(top = 12.dp),
                        verticalItemSpacing = 16.dp,
                        horizontalArrangement = Arrangement.Start,
                        userScrollEnabled = !viewModel.isFetching(),
                    ) {
                        // Every row shares content type 1. A row may show a post, a carousel,
                        // both, or nothing.
                        itemsIndexed(
                            items = currentPosts,
                            contentType = { _, _ -> 1 }
                        ) { index, item ->
                            item.postContent?.let { postItem ->
                                val postUid = postItem.uid
                                // This shadows the page's tab: the reported title comes from
                                // viewModel.currentTab, so it can differ from the tab of this page
                                // while pages are swiped.
                                val currentTab = viewModel.currentTab
                                // This runs every time the item is composed or recomposed, so the
                                // same uid can be reported more than once.
                                reportShowPost(
                                    "feed_page",
                                    postUid,
                                    currentTab?.title,
                                )
                                PostItemCell(
                                    post = postItem,
                                    style = SocialOperationStyle.SpaceEvenly,
                                    index = index,
                                    onClickPost = {
                                        recommendOnPostClick(it, scope, sharedViewModel, navController, postItem)
                                    },
                                    onPostAction = {
                                        recommendOnPostAction(viewModel, it)
                                    },
                                    onFollow = { handleClickFollowUser(it) },
                                    navController = navController,
                                    viewModel = viewModel,
                                    showType = PostShowType.RECOMMEND,
                                )
                            }
                            // This is checked independently of postContent, so a carousel can
                            // follow a post in the same row.
                            item.alternativeContents?.let {
                                CarouselPager(it)
                            }
                        }
                        // 加载更多占位
                        item { recommendLoadFooter(isLoadingMore, hasMore, currentPosts) }
                        // This item is added after the load footer, so it is always the last item
                        // in the list.
                        item { recommendListEndItem() }
                    }
                }
            )
        }
    }
}
