/*
 * Shows the fans or follows list of FollowViewModel as a pull-to-refresh lazy column, with one row
 * per user and a confirmation dialog before unfollowing. FollowItems picks the items, the fetching
 * flag and the end flag by type, runs the init action when type changes, and passes visible-item
 * changes to the load-more collector. The selectModelState holder is shared by each row's content
 * and the dialog: a non-null value opens the dialog, and confirming clears it, runs the unfollow
 * action and then refreshes. FollowItem draws one row, follows directly and hands unfollowing to
 * its onUnfollow callback.
 */
package com.synelor.ducduc.ui.screens.follow

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.LocalNavigationBarHeight
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.CustomDialog
import com.synelor.ducduc.ui.components.atoms.PullRefreshIndicatorV2
import com.synelor.ducduc.ui.components.atoms.pullRefreshV2
import com.synelor.ducduc.ui.components.atoms.rememberPullRefreshStateV2
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.theme.tabIndicatorDefaultColor
import com.synelor.ducduc.ui.theme.textDefaultColor
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.utils.navigateSafely
import kotlinx.coroutines.launch

/**
 * 粉丝 / 关注列表（type 为 "fans" 或 "follows"）。取消关注前先确认，确认后刷新列表。
 */
@Composable
fun FollowItems(
    type: String,
    navController: NavController?,
    viewModel: FollowViewModel = hiltViewModel(),
    sharedViewModel: SharedViewModel = hiltViewModel(),
    mutationViewModel: MutationViewModel = hiltViewModel(),
) {
    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    // Any type other than "fans" selects the follows lists, so these three lookups must keep the
    // same test to read one list's state.
    val itemsState = if (type == "fans") viewModel.fans else viewModel.follows
    val fetching = if (type == "fans") viewModel.fansFetching else viewModel.followFetching
    val fetchedEnd = if (type == "fans") viewModel.fansFetchedEnd else viewModel.followsFetchedEnd
    // The row whose unfollow is waiting for confirmation
    val selectModelState = remember { mutableStateOf<MemoryFollowItem?>(null) }

    // Keyed on type, so switching between fans and follows re-runs the init action for the new
    // list.
    LaunchedEffect(type) {
        FollowItemsInitAction(sharedViewModel, viewModel, type)()
    }
    // listState is remembered, so this collector starts once; snapshotFlow emits whenever the
    // visible item infos change, such as while scrolling, and each emission goes to the load-more
    // collector.
    LaunchedEffect(listState) {
        snapshotFlow { listState.layoutInfo.visibleItemsInfo }
            .collect(FollowItemsLoadMoreCollector(sharedViewModel, type, viewModel))
    }

    // The indicator shows refreshing while the selected list's fetching flag is true; a pull
    // launches a refresh of that same list in the composition scope.
    val pullRefreshState = rememberPullRefreshStateV2(
        fetching,
        { scope.launch { refreshFollowData(sharedViewModel, viewModel, type) } }
    )

    Box(modifier = Modifier.fillMaxSize()) {
        LazyColumn(
            state = listState,
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
                .pullRefreshV2(pullRefreshState)
        ) {
            // The key lambda ignores the item and returns the index, so a row's key follows its
            // position rather than the user in it.
            items(
                count = itemsState.size,
                key = FollowItemKey({ index, _ -> index }, itemsState),
                contentType = FollowItemContentType(itemsState)
            ) { index ->
                navController?.let {
                    // With a null navController each slot still exists but draws nothing.
                    FollowItemContent(itemsState, index, type, itemsState, it, selectModelState)
                }
            }
            // An empty list shows no end footer even after the end is reached.
            if (fetchedEnd && itemsState.isNotEmpty()) {
                item(content = FollowListFooter.noMoreData)
            }
            // Always the last item, after any footer, built from the current navigation bar
            // height.
            item {
                with(NavigationBarSpacer(LocalNavigationBarHeight.current)) { invoke() }
            }
        }
        PullRefreshIndicatorV2(
            refreshing = fetching,
            state = pullRefreshState,
            contentColor = tabIndicatorDefaultColor,
            backgroundColor = tabIndicatorDefaultColor.copy(alpha = 0.2f),
            modifier = Modifier.align(Alignment.TopCenter),
        )
    }

    // Read before the dialog so onConfirm keeps this user after it clears the state; reading
    // selectModelState inside the launch would see null.
    val selected = selectModelState.value
    CustomDialog(
        title = stringResource(R.string.unfollow),
        visible = selected != null,
        onDismissRequest = { selectModelState.value = null },
        onCancel = { selectModelState.value = null },
        onConfirm = {
            selectModelState.value = null
            if (selected != null) {
                // The refresh runs in the same coroutine after the unfollow action's invoke
                // returns.
                scope.launch {
                    FollowItemUnfollowAction(viewModel, selected, mutationViewModel)()
                    refreshFollowData(sharedViewModel, viewModel, type)
                }
            }
        }
    )
}

/**
 * 一行用户：头像、昵称、简介，右侧为关注状态按钮。已关注时点击按钮请求取消关注（onUnfollow），
 * 未关注时直接关注。
 */
@Composable
fun FollowItem(
    item: MemoryFollowItem,
    type: String,
    onUnfollow: () -> Unit,
    isLast: Boolean,
    navController: NavController,
    viewModel: FollowViewModel = hiltViewModel(),
    mutationViewModel: MutationViewModel = hiltViewModel(),
) {
    // Follow requests from this row run in this scope, which is cancelled when the row leaves
    // composition.
    val scope = rememberCoroutineScope()
    val user = item.user
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The avatar URL is urlPrefix followed by the avatar path; tapping the avatar opens
            // the UserInfo route with this user's userId.
            AsyncImage(
                model = urlPrefix + user.avatar,
                contentDescription = null,
                modifier = Modifier
                    .size(44.dp)
                    .clip(CircleShape)
                    .background(Color(0xFFEEEEEE))
                    .clickable { navController.navigateSafely("UserInfo?userId=${user.userId}") }
            )
            // weight(1f) gives the text column the width left after the avatar and button, so long
            // names and descriptions are cut with an ellipsis on one line.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = user.userName ?: "",
                    color = textDefaultColor,
                    fontSize = 14.sp,
                    fontFamily = sourceHanMedium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // The description line is dropped for a null or empty description, leaving the
                // name alone in the column.
                if (!user.description.isNullOrEmpty()) {
                    Text(
                        text = user.description ?: "",
                        color = textDefaultColor.copy(alpha = 0.6f),
                        fontSize = 12.sp,
                        fontFamily = sourceHanRegular,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
            // Mutual only matters while following: following and mutual give mutual_follow,
            // following alone gives followed, and not following gives follow even when mutual is
            // true.
            val following = item.following.value
            val text = when {
                following && item.mutual.value -> stringResource(R.string.mutual_follow)
                following -> stringResource(R.string.followed)
                else -> stringResource(R.string.follow)
            }
            // A followed user gets an outlined pill and an unfollowed one a filled pill, both 28dp
            // high and at least 68dp wide.
            Box(
                modifier = Modifier
                    .widthIn(min = 68.dp)
                    .height(28.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .then(
                        if (following) Modifier.border(0.5.dp, textDefaultColor.copy(alpha = 0.4f), RoundedCornerShape(14.dp))
                        else Modifier.background(tabIndicatorDefaultColor)
                    )
                    .clickable {
                        // Unfollowing only calls onUnfollow and leaves the request to the caller;
                        // following starts the follow action at once with no dialog.
                        if (following) {
                            onUnfollow()
                        } else {
                            scope.launch { FollowItemFollowAction(item, type, viewModel, mutationViewModel)() }
                        }
                    }
                    .padding(horizontal = 10.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = text,
                    color = if (following) textDefaultColor.copy(alpha = 0.9f) else Color.White,
                    fontSize = 12.sp,
                    fontFamily = sourceHanRegular
                )
            }
        }
        // The divider starts 72dp in: 16dp row padding plus the 44dp avatar plus the 12dp spacing,
        // so it lines up with the text column.
        if (!isLast) {
            HorizontalDivider(
                modifier = Modifier.padding(start = 72.dp),
                thickness = 0.5.dp,
                color = textDefaultColor.copy(alpha = 0.05f)
            )
        }
    }
}
