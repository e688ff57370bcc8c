/*
 * Shows the user's blocked accounts as a scrolling list with pull-to-refresh, paging as the user
 * scrolls, and a confirmation dialog to unblock an account. All list state lives in
 * BlackAccountListViewModel. The screen reads dislikeUsers, isFetching, isLoadingMore and
 * hasMoreUsers, and it writes isInitialLoading and deleteTarget back. Control flows from the
 * first-launch effect (refresh or skip), to the scroll watcher (loadMore), to a row tap that sets
 * deleteTarget. That opens the dialog, whose confirm runs deleteDislikedUserAction with the chosen
 * user id.
 */
package com.synelor.ducduc.ui.screens.settings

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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.network.model.UserModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.CommonLayout
import com.synelor.ducduc.ui.components.atoms.CustomDialog
import com.synelor.ducduc.ui.components.atoms.DucDucImage
import com.synelor.ducduc.ui.components.atoms.NoMoreDataIndicator
import com.synelor.ducduc.ui.components.atoms.PullRefreshIndicatorV2
import com.synelor.ducduc.ui.components.atoms.pullRefreshV2
import com.synelor.ducduc.ui.components.atoms.rememberPullRefreshStateV2
import com.synelor.ducduc.ui.fonts.sourceHanBold
import com.synelor.ducduc.ui.theme.tabIndicatorDefaultColor
import com.synelor.ducduc.ui.theme.textDefaultColor
import com.synelor.ducduc.urlPrefix
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

@Composable
fun BlackAccountListScreen(
    navController: NavController,
    topPadding: Dp = 0.dp,
    viewModel: BlackAccountListViewModel = hiltViewModel(),
    sharedViewModel: SharedViewModel = hiltViewModel(),
) {
    // This scope is passed to refresh and loadMore and is used to launch the unblock action.
    // Because it comes from rememberCoroutineScope, work launched in it is cancelled when the
    // screen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // The context is captured here because LocalContext can only be read in a composable scope,
    // not inside the dialog's onConfirm lambda.
    val context = LocalContext.current

    // Runs once each time the screen enters composition. If the view model already holds users, it
    // skips a new fetch and only clears isInitialLoading, so the scroll watcher is allowed to run.
    LaunchedEffect(Unit) {
        if (viewModel.dislikeUsers.isEmpty()) {
            viewModel.refresh(coroutineScope)
        } else {
            viewModel.isInitialLoading = false
        }
    }

    // 下拉刷新
    val pullRefreshState = rememberPullRefreshStateV2(
        viewModel.isFetching,
        { viewModel.refresh(coroutineScope) }
    )

    val listState = rememberLazyListState()

    // Keyed on list size, so the watcher restarts each time a page changes the list length. It
    // does nothing while the list is empty or the first load is still marked as running.
    LaunchedEffect(viewModel.dislikeUsers.size) {
        if (viewModel.dislikeUsers.isEmpty() || viewModel.isInitialLoading) return@LaunchedEffect

        // Builds a Triple from layout info and the paging flags each time the state it reads
        // changes. With zero items it emits (true, false, false), which the collector below never
        // acts on.
        snapshotFlow {
            val layoutInfo = listState.layoutInfo
            if (layoutInfo.totalItemsCount == 0) {
                Triple(true, false, false)
            } else {
                val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull()
                // Counts the footer item too. For example, 20 users plus the footer give 21 items,
                // so this is true once index 19 (the last user) or 20 (the footer) is visible.
                val isNearEnd = lastVisibleItem != null && lastVisibleItem.index >= layoutInfo.totalItemsCount - 2

                Triple(
                    viewModel.isLoadingMore,
                    viewModel.hasMoreUsers,
                    isNearEnd
                )
            }
        }
            .distinctUntilChanged()
            .collect { (isLoadingMore, hasMoreUsers, isNearEnd) ->
                if (!isLoadingMore && hasMoreUsers && isNearEnd) {
                    viewModel.loadMore(coroutineScope)
                }
            }
    }

    CommonLayout(includeNavigationBarPadding = true) {
        Column(modifier = Modifier
            .fillMaxSize()
            .background(color = Color(0xFFF8F8F8))) {
            // Fills the caller-supplied top inset with white so the header colour runs up behind
            // it.
            Spacer(
                modifier = Modifier
                    .height(topPadding)
                    .fillMaxWidth()
                    .background(color = Color.White)
            )

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .background(color = Color.White)
                    .padding(horizontal = 16.dp, vertical = 0.dp),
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
                    text = stringResource(id = R.string.blocked_list),
                    fontSize = 14.sp,
                    color = textDefaultColor,
                    lineHeight = 21.sp,
                    fontFamily = sourceHanBold,
                )

                // An empty box the same size as the back icon balances SpaceBetween, which keeps
                // the title centred.
                Box(modifier = Modifier.size(24.dp))
            }

            Spacer(modifier = Modifier.height(16.dp))

            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 16.dp)
                    .padding(bottom = 16.dp)
            ) {
                // The empty message appears only when no fetch is running, so during the first
                // load the list area and refresh indicator stay on screen instead.
                if (viewModel.dislikeUsers.isEmpty() && !viewModel.isFetching) {
                    NoMoreDataIndicator(text = stringResource(R.string.no_data))
                } else {
                    LazyColumn(
                        state = listState,
                        modifier = Modifier
                            .fillMaxSize()
                            .clip(RoundedCornerShape(16.dp))
                            .background(color = Color.White)
                            .pullRefreshV2(pullRefreshState)
                    ) {
                        // Rows are keyed by userId, so Compose keeps each row's state tied to its
                        // user when entries are added or removed.
                        items(
                            items = viewModel.dislikeUsers,
                            key = { item -> item.userId ?: "" }
                        ) { item ->
                            BlackAccountItem(
                                user = item,
                                onClick = {
                                    // 解除拉黑确认
                                    viewModel.deleteTarget = item
                                }
                            )
                        }

                        // This footer row counts in totalItemsCount for the near-end check. It
                        // shows a spinner while a page loads, an end marker once hasMoreUsers is
                        // false, and nothing otherwise.
                        item {
                            Column(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                if (viewModel.isLoadingMore) {
                                    CircularProgressIndicator()
                                } else if (!viewModel.hasMoreUsers) {
                                    NoMoreDataIndicator()
                                }
                            }
                        }
                    }
                }

                // Drawn last in the same Box, so it overlays the top of the list or the empty
                // message.
                PullRefreshIndicatorV2(
                    refreshing = viewModel.isFetching,
                    state = pullRefreshState,
                    contentColor = tabIndicatorDefaultColor,
                    backgroundColor = tabIndicatorDefaultColor.copy(alpha = 0.2f),
                    modifier = Modifier.align(Alignment.TopCenter),
                )
            }
        }
    }

    // 解除拉黑确认
    val deleteTargetName = viewModel.deleteTarget?.userName ?: ""
    // The dialog is visible exactly while deleteTarget is non-null, and cancel or dismiss close it
    // by clearing that field. Confirm reads the id before clearing it, so the dialog closes at
    // once. A target without a userId just closes the dialog with no request.
    CustomDialog(
        title = "是否将「${deleteTargetName}」解除拉黑？",
        visible = viewModel.deleteTarget != null,
        onCancel = {
            viewModel.deleteTarget = null
        },
        onDismissRequest = {
            viewModel.deleteTarget = null
        },
        onConfirm = {
            val targetId = viewModel.deleteTarget?.userId
            viewModel.deleteTarget = null
            if (targetId != null) {
                // Runs in the screen's scope, so leaving the screen before it finishes cancels the
                // call.
                coroutineScope.launch {
                    deleteDislikedUserAction(viewModel, targetId, sharedViewModel, context)
                }
            }
        }
    )
}

/**
 * Draws one blocked user as a row with a round avatar, a one-line name and an unblock label,
 * followed by a thin divider. Both the whole row and the label call the same onClick. The label's
 * own clickable takes taps that land on it, and the result is the same either way. The avatar URL
 * is urlPrefix joined directly to the user's avatar value. Giving the name a weight of 1f inside a
 * weighted inner Row means long names are cut with an ellipsis instead of pushing the unblock
 * label off the row.
 */
@Composable
fun BlackAccountItem(user: UserModel, onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .clickable(onClick = onClick)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                DucDucImage(
                    url = "${urlPrefix}${user.avatar}",
                    modifier = Modifier
                        .size(36.dp)
                        .clip(CircleShape)
                )
                Spacer(modifier = Modifier.width(12.dp))
                Text(
                    text = user.userName ?: "",
                    fontSize = 16.sp,
                    color = Color(0xFF333333),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f)
                )
            }
            Text(
                text = stringResource(R.string.unblock_user),
                fontSize = 14.sp,
                color = tabIndicatorDefaultColor,
                modifier = Modifier.clickable(onClick = onClick)
            )
        }
        
        HorizontalDivider(
            thickness = 0.5.dp,
            color = textDefaultColor.copy(alpha = 0.1f)
        )
    }
}
