package com.synelor.ducduc.ui.screens.message.interact

import androidx.activity.ComponentActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.network.model.BasicMessageModel
import com.synelor.ducduc.network.model.CommentPostMessageModel
import com.synelor.ducduc.ui.components.atoms.CommonLayout
import com.synelor.ducduc.ui.components.atoms.PullRefreshIndicatorV2
import com.synelor.ducduc.ui.components.atoms.pullRefreshV2
import com.synelor.ducduc.ui.components.atoms.rememberPullRefreshStateV2
import com.synelor.ducduc.ui.fonts.sourceHanBold
import com.synelor.ducduc.ui.screens.message.LoadMoreMessage
import com.synelor.ducduc.ui.screens.message.MessageViewModel
import com.synelor.ducduc.ui.theme.tabIndicatorDefaultColor
import com.synelor.ducduc.ui.theme.textDefaultColor
import kotlinx.coroutines.launch

private const val ITEM_PREFIX = "interact_"

/**
 * 互动消息列表（点赞收藏 / 评论二创 / 新增关注），type 即消息分类。离开页面时整类标记已读。
 */
@Composable
fun InteractMessagesScreen(
    type: String,
    navController: NavController,
    topPadding: Dp = 0.dp,
    viewModel: MessageViewModel = hiltViewModel(LocalContext.current as ComponentActivity),
) {
    val coroutineScope = rememberCoroutineScope()
    val listState = rememberLazyListState()

    LaunchedEffect(type) {
        viewModel.loadInteractMessage(type)
    }

    // Reading happens when the page is left, so the red dots stay visible while it is open.
    DisposableEffect(type) {
        ReadMessagesOnDispose(viewModel, type)
    }

    // 滚动到接近底部时加载更多
    LaunchedEffect(listState) {
        snapshotFlow { listState.layoutInfo.visibleItemsInfo }
            .collect(InteractMessageIndexCollector<BasicMessageModel>(ITEM_PREFIX, viewModel, coroutineScope))
    }

    // 下拉刷新
    val pullRefreshState = rememberPullRefreshStateV2(
        viewModel.interactMessageFetching,
        {
            coroutineScope.launch {
                // Runs in the calling coroutine; the receiver scope is not used.
                viewModel.loadInteractMessage(type = type, isRefresh = false)
            }
        }
    )

    val title = when (type) {
        "like_collect" -> stringResource(R.string.likes_and_collects)
        "comment_remix" -> stringResource(R.string.comments_and_posts)
        else -> stringResource(R.string.new_followers)
    }

    CommonLayout(includeNavigationBarPadding = true) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
        ) {
            Spacer(
                modifier = Modifier
                    .height(topPadding)
                    .fillMaxWidth()
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Image(
                    painter = painterResource(id = R.drawable.back_icon),
                    contentDescription = stringResource(id = R.string.go_back),
                    modifier = Modifier
                        .size(24.dp)
                        .clickable { navController.popBackStack() }
                )
                Text(
                    text = title,
                    fontSize = 14.sp,
                    color = textDefaultColor,
                    lineHeight = 21.sp,
                    fontFamily = sourceHanBold,
                )
                // Same size as the back icon, so SpaceBetween keeps the title centred.
                Box(modifier = Modifier.size(24.dp))
            }
            Box(modifier = Modifier.fillMaxSize()) {
                LazyColumn(
                    state = listState,
                    modifier = Modifier
                        .fillMaxSize()
                        .pullRefreshV2(pullRefreshState)
                ) {
                    val items = viewModel.interactMessageList
                    itemsIndexed(
                        items = items,
                        key = { index, _ -> "$ITEM_PREFIX$index" }
                    ) { i, _ ->
                        val item = items[i]
                        if (item is CommentPostMessageModel) {
                            // Compares against interactMessageList, not items: with 10 messages, only index 9 is
                            // last.
                            val isLast = (i == viewModel.interactMessageList.size - 1)
                            // Comment posts without content or comment render nothing for that slot.
                            if (item.content != null && item.content.comment != null) {
                                // Remembered per viewModel and item, so recomposition keeps the same updater
                                // instance.
                                CommentMessageItem(
                                    navController = navController,
                                    index = i,
                                    hideDivider = isLast,
                                    message = item,
                                    onAction = remember(viewModel, item) { LikeStateUpdater(viewModel, item) }
                                )
                            }
                        } else {
                            InteractMessageItem(
                                navController = navController,
                                message = item,
                                scope = coroutineScope
                            )
                        }
                    }
                    item {
                        // The footer shows its loading message until the view model reports no more interact
                        // messages.
                        LoadMoreMessage(hasMore = !viewModel.interactMessageFetchEnd)
                    }
                }
                PullRefreshIndicatorV2(
                    refreshing = viewModel.interactMessageFetching,
                    state = pullRefreshState,
                    contentColor = tabIndicatorDefaultColor,
                    backgroundColor = tabIndicatorDefaultColor.copy(alpha = 0.2f),
                    modifier = Modifier.align(Alignment.TopCenter),
                )
            }
        }
    }
}
