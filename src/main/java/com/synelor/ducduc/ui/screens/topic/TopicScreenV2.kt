/*
 * Renders a topic feed as a two-page pager of staggered grids (hottest and latest), a top bar, and
 * a share sheet. The pager's current page drives the selected tab index. That index then tells the
 * view model which tab to switch to, starts the mutation sync, and picks which grid the paging
 * watcher observes. Each tab keeps its own remembered grid state, so each page holds its own
 * scroll position. The screen body gets all states and view models through one content holder, and
 * the share sheet reads its visibility from TopicViewModel.
 */
package com.synelor.ducduc.ui.screens.topic

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.DEFAULT_SHARE_PLATFORMS
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.NpcViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.CommonLayout
import com.synelor.ducduc.ui.components.atoms.pullrefresh.rememberUltraSwipeRefreshState
import com.synelor.ducduc.ui.components.sheets.SharePlatform
import com.synelor.ducduc.ui.components.sheets.ShareSheet
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.fonts.yuanMo
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.screens.canvasitems.StrokeText
import com.synelor.ducduc.ui.theme.radiusAllShape
import com.synelor.ducduc.ui.theme.textDefaultColor
import com.synelor.ducduc.utils.toComposeColor
import kotlinx.coroutines.flow.distinctUntilChanged

const val frontLayerHeight = 201

/**
 * Order matters: index 0 must be Hotest and index 1 Latest, matching the when branches on page and
 * tab index and the order of gridStateList.
 */
val tabs = listOf(TopicTabItem.Hotest, TopicTabItem.Latest)

/*
TopicScreen composable is used to display the topic feed
topic info and a list of posts related to the topic.
It also allows the user to share the topic and sort the
feed by hottest or latest.
*/
@Composable
fun TopicScreenV2(
    navController: NavController,
    topicId: String,
    offset: Dp,
    sharedViewModel: SharedViewModel = hiltViewModel(),
    viewModel: TopicViewModel = hiltViewModel(),
    mutationViewModel: MutationViewModel = hiltViewModel(),
    npcViewModel: NpcViewModel = hiltViewModel(),
) {
    // 两个标签页的滚动状态
    val hotestGridState = rememberLazyStaggeredGridState()
    val latestGridState = rememberLazyStaggeredGridState()
    // Remembered so the same list is reused across recompositions; its order follows tabs, so
    // gridStateList[index] is the grid for that tab.
    val gridStateList = remember { listOf(hotestGridState, latestGridState) }
    val swipeRefreshState = rememberUltraSwipeRefreshState()

    // 选项卡切换状态
    val tabSelectedIndex = remember { mutableIntStateOf(0) }
    val coroutineScope = rememberCoroutineScope()
    // pageCount comes from tabs, so the pager has exactly two pages and currentPage is 0 or 1.
    val pagerState = rememberPagerState(pageCount = { tabs.size })

    // 页面切换时同步选中标签并应用共享的更新
    LaunchedEffect(pagerState.currentPage) {
        // Keyed on currentPage, so this re-runs on every page change; updating tabSelectedIndex
        // also restarts the paging effect below, which is keyed on that index.
        tabSelectedIndex.intValue = pagerState.currentPage
        // The four apply calls run after switchTab on every page change, so the page just shown
        // picks up content, like, follow and collect changes held in mutationViewModel.
        when (pagerState.currentPage) {
            0 -> viewModel.switchTab(topicId, TopicTabItem.Hotest)
            1 -> viewModel.switchTab(topicId, TopicTabItem.Latest)
        }
        
        // 应用内容更新到当前页面
        viewModel.applyContentUpdatesFromShared(mutationViewModel)
        // 应用点赞更新到当前页面
        viewModel.applyLikeUpdatesFromShared(mutationViewModel)
        // 应用关注更新到当前页面
        viewModel.applyFollowUpdatesFromShared(mutationViewModel)
        // 应用收藏更新到当前页面
        viewModel.applyCollectUpdatesFromShared(mutationViewModel)
    }

    // The DisposableEffect block must return a DisposableEffectResult; the returned object's
    // onDispose runs when this screen leaves composition.
    DisposableEffect(Unit) {
        TopicScreenV2DisposeResult(navController, sharedViewModel)
    }

    // 拉取话题信息
    LaunchedEffect(topicId) {
        // Keyed on topicId, so the topic info is fetched again only when a different topic is
        // shown.
        viewModel.getTopicInfo(topicId)
    }

    // NPC
    LaunchedEffect(Unit) {
        // 刷新NPC
        npcViewModel.refreshNpcs()
    }

    // 分页加载
    LaunchedEffect(tabSelectedIndex.intValue) {
        // The grid is chosen once per effect run; switching tabs cancels this collector and starts
        // a new one on the other tab's grid.
        val gridState = gridStateList[tabSelectedIndex.intValue]
        snapshotFlow {
            val lastVisibleItem = gridState.layoutInfo.visibleItemsInfo.lastOrNull()
            val hasLastItem = lastVisibleItem != null
            // Near end means the last visible index is within 3 of the total: with 20 items, index
            // 17 gives 17 >= 17, true. An empty grid has no visible item, so nearEnd is false.
            val nearEnd = hasLastItem && lastVisibleItem!!.index >= 
                gridState.layoutInfo.totalItemsCount - 3
            
            // The loading and has-more flags are picked for the same tab as the observed grid, so
            // one tab's load in progress does not block or trigger the other.
            val isLoadingMore = when (tabSelectedIndex.intValue) {
                0 -> viewModel.isLoadingMoreHotest
                1 -> viewModel.isLoadingMoreLatest
                else -> false
            }
            
            val hasMore = when (tabSelectedIndex.intValue) {
                0 -> viewModel.hasMoreHotest
                1 -> viewModel.hasMoreLatest
                else -> false
            }
            
            // With distinctUntilChanged, a value passes only when one of the three parts changes.
            // Scrolling inside the near-end zone therefore does not call loadMore again. When
            // isLoadingMore flips back to false while still near the end, a new triple passes and
            // can start the next page if hasMore is still true.
            Triple(isLoadingMore, hasMore, nearEnd)
        }
            .distinctUntilChanged()
            .collect { (isLoadingMore, hasMore, nearEnd) ->
                // 只在未加载且有更多时才触发
                if (!isLoadingMore && hasMore && nearEnd) {
                    viewModel.loadMore(topicId)
                }
            }
    }

    val context = LocalContext.current
    val topic = viewModel.topic
    // Keyed on topicId, so the colour is recomputed when the topic goes from null to loaded or
    // changes; a missing theme or colour falls back to black.
    val strokeColor = remember(topic?.topicId) { 
        topic?.themeConfig?.strokeColor?.toComposeColor() ?: Color.Black
    }
    val fillColorStart = remember(topic?.topicId) { 
        topic?.themeConfig?.fillColor?.getOrNull(0)?.toComposeColor() ?: Color.Black
    }
    val fillColorEnd = remember(topic?.topicId) { 
        topic?.themeConfig?.fillColor?.getOrNull(1)?.toComposeColor() ?: Color.Black
    }

    // Passed on as a raw number through .value (72f), the same way offset becomes the top padding.
    val layoutHeight = 72.dp

    CommonLayout(
        includeStatusBarPadding = false
    ) {
        // Builds the content holder with every state it needs and calls its Content with that
        // holder as the receiver, inside a layout that adds no status bar padding.
        with(TopicScreenV2BoxContent(
            bottomPadding = layoutHeight.value,
            topic = topic,
            topPadding = offset.value,
            coroutineScope = coroutineScope,
            pagerState = pagerState,
            selectedTab = tabSelectedIndex,
            viewModel = viewModel,
            pullRefreshState = swipeRefreshState,
            topicId = topicId,
            strokeColor = strokeColor,
            scrollStates = gridStateList,
            navController = navController,
            sharedViewModel = sharedViewModel,
            mutationViewModel = mutationViewModel
        )) { Content() }
    }

    // The sheet sits outside CommonLayout but in the same composable, so it is composed alongside
    // the feed and shown or hidden by the view model flag.
    val isShareSheetVisible = viewModel.isShareSheetVisible
    val me = sharedViewModel.me
    // A null me gives a null isAdmin, which is passed straight through to the sheet.
    val adminAccount = me?.admin
    // Only platformId is forwarded, together with the screen's coroutine scope, context and the
    // shared view model's activity; the platform argument is not read.
    val onShareToPlatform: (platformId: String, platform: SharePlatform) -> Unit = { platformId, platform ->
        viewModel.shareToPlatform(
            platformId = platformId,
            scope = coroutineScope,
            context = context,
            activity = sharedViewModel.componentActivity as Activity
        )
    }
    val onDismiss: () -> Unit = {
        viewModel.hideShareSheet()
    }
    // isMine is fixed at false because the topic is treated as someone else's content.
    ShareSheet(
        showSheet = isShareSheetVisible,
        isMine = false,
        isAdmin = adminAccount,
        platforms = DEFAULT_SHARE_PLATFORMS,
        onShareClick = onShareToPlatform,
        onDismiss = onDismiss
    )
}

/**
 * A 50dp-high row with a back button and the title on the left and a share button on the right,
 * pushed apart by SpaceBetween.
 */
@Composable
fun TopBar(
    title: String?,
    modifier: Modifier = Modifier,
    onBack: () -> Unit,
    elevation: Float = 0f,
    theme: String = "dark",
    onShare: (() -> Unit)? = null,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(50.dp)
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            modifier = Modifier
                .fillMaxHeight(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The image is clipped to a circle before the click is added, so the touch ripple
            // stays circular.
            Image(
                modifier = Modifier
                    .clip(CircleShape)
                    .size(32.dp)
                    .clickable {
                        onBack()
                    },
                painter = painterResource(id = R.drawable.ic_top_back),
                contentDescription = "back"
            )

            // A null title shows as empty text, so the row layout stays the same before the topic
            // loads.
            Text(
                text = title ?: "",
                modifier = Modifier.padding(start = 8.dp),
                color = textDefaultColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = sourceHanMedium,
            )
        }

        // The share button is always drawn; when onShare is null, tapping it does nothing.
        Box(
            modifier = Modifier
                .size(32.dp)
                .clip(CircleShape)
                .background(Color.White.copy(alpha = 0.4f))
                .noEffectClickable {
                    onShare?.invoke()
                },
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(id = R.drawable.share_svg),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = textDefaultColor
            )
        }
    }
}

// 渐变背景的描边文字按钮
@Composable
private fun CreateButton(
    text: String,
    fontSize: TextUnit = 16.sp,
    strokeColor: Color,
    strokeWidth: Float = 3f,
    fillColorStart: Color,
    fillColorEnd: Color,
    width: Dp,
    height: Dp,
    onClick: (() -> Unit)? = null,
) {
    // The modifier order is size, then clip, then background, so the vertical gradient from
    // fillColorStart to fillColorEnd is cut to the rounded shape.
    val modifier = Modifier
        .size(width, height)
        .clip(radiusAllShape)
        .background(
            brush = Brush.verticalGradient(
                colors = listOf(fillColorStart, fillColorEnd)
            )
        )
    // A click handler is attached only when onClick is given; without one, the box takes no
    // clicks.
    Box(
        modifier = modifier.then(if (onClick != null) Modifier.noEffectClickable(onClick = onClick) else Modifier),
        contentAlignment = Alignment.Center
    ) {
        // The text width is capped at 90dp whatever width the button has, and the text is drawn
        // white with the given stroke colour.
        StrokeText(
            text = text,
            strokeColor = strokeColor,
            textColor = Color.White,
            fontSize = fontSize,
            fontFamily = yuanMo,
            textAlign = TextAlign.Center,
            maxWidth = 90.dp,
            strokeWidth = strokeWidth
        )
    }
}
