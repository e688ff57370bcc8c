package com.synelor.ducduc.ui.screens.message.system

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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.R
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

/**
 * 系统消息列表。每条消息在点击时单独标记已读。
 */
@Composable
fun SystemMessageScreen(
    navController: NavController,
    topPadding: Dp = 0.dp,
    viewModel: MessageViewModel = hiltViewModel(),
) {
    val coroutineScope = rememberCoroutineScope()
    val listState = rememberLazyListState()

    LaunchedEffect(Unit) {
        viewModel.loadSystemMessage()
    }

    // 滚动到底部时加载更多
    LaunchedEffect(listState) {
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }
            .collect { lastIndex ->
                if (lastIndex != null && lastIndex >= viewModel.systemMessageList.size - 1) {
                    viewModel.loadSystemMessage(isRefresh = false)
                }
            }
    }

    // 下拉刷新
    val pullRefreshState = rememberPullRefreshStateV2(
        viewModel.systemMessageFetching,
        { coroutineScope.launch { viewModel.loadSystemMessage() } }
    )

    CommonLayout(includeNavigationBarPadding = true) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0xFFF8F8F8))
        ) {
            Spacer(
                modifier = Modifier
                    .height(topPadding)
                    .fillMaxWidth()
                    .background(Color.White)
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .background(Color.White)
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
                    text = stringResource(R.string.tab_notification),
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
                    item { Spacer(modifier = Modifier.height(12.dp)) }
                    items(
                        items = viewModel.systemMessageList,
                        key = { it.id }
                    ) { message ->
                        SystemMessageItem(
                            controller = navController,
                            message = message,
                            messageViewModel = viewModel
                        )
                        Spacer(modifier = Modifier.height(10.dp))
                    }
                    item {
                        LoadMoreMessage(hasMore = !viewModel.systemMessageFetchEnd)
                    }
                }
                PullRefreshIndicatorV2(
                    refreshing = viewModel.systemMessageFetching,
                    state = pullRefreshState,
                    contentColor = tabIndicatorDefaultColor,
                    backgroundColor = tabIndicatorDefaultColor.copy(alpha = 0.2f),
                    modifier = Modifier.align(Alignment.TopCenter),
                )
            }
        }
    }
}
