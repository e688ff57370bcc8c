/*
 * Shows the user results of a search as a paginated list with pull-to-refresh, where each row
 * opens a profile and has a follow toggle. UsersSearchResults holds the scroll state and asks for
 * the next page through onLoadMore in two ways: when the list can no longer scroll forward, and
 * when the loading row is composed. It passes each user to UserResultItem with a callback that
 * flips the follow state through SearchViewModel.followUser and shows a toast when that fails.
 * Both the row click and the follow click send the user to "PHONE_LOGIN" while sharedViewModel.me
 * is null.
 */
package com.synelor.ducduc.ui.screens.search

import android.annotation.SuppressLint
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.network.model.UserModel
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.EmptyContent
import com.synelor.ducduc.ui.components.atoms.DucDucImage
import com.synelor.ducduc.ui.components.atoms.LoadingIndicator
import com.synelor.ducduc.ui.components.atoms.PullRefreshIndicatorV2
import com.synelor.ducduc.ui.components.atoms.pullRefreshV2
import com.synelor.ducduc.ui.components.atoms.rememberPullRefreshStateV2
import com.synelor.ducduc.ui.fonts.sourceHanBold
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.theme.activeGreen
import com.synelor.ducduc.ui.theme.radiusAllShape
import com.synelor.ducduc.ui.theme.tabIndicatorDefaultColor
import com.synelor.ducduc.ui.theme.textDefaultColor
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.utils.formatNumber
import com.synelor.ducduc.utils.navigateSafely
import kotlinx.coroutines.launch

/**
 * Keeps no copy of the data: users, isLoading and hasMore all come from the caller, so a new page
 * or a changed follow flag appears only when the caller recomposes this function with new values.
 */
@SuppressLint("UnrememberedMutableInteractionSource")
@Composable
fun UsersSearchResults(
    users: List<UserModel>,
    isLoading: Boolean,
    hasMore: Boolean,
    onLoadMore: () -> Unit,
    navController: NavController,
    sharedViewModel: SharedViewModel,
    mutationViewModel: MutationViewModel,
    viewModel: SearchViewModel,
) {
    val scope = rememberCoroutineScope()
    // The refresh state follows isLoading, so the spinner stays visible for as long as any load is
    // running, and not only during a pull.
    val pullRefreshState =
        rememberPullRefreshStateV2(isLoading, onRefresh = { viewModel.pullRefresh() })

    val listState = rememberLazyListState()

    // 当无法继续向下滚动时，加载更多数据
    LaunchedEffect(listState.canScrollForward) {
        if (!listState.canScrollForward) {
            if (hasMore && !isLoading) {
                onLoadMore()
            }
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .pullRefreshV2(pullRefreshState)
    ) {
        // During the first load the list is empty but isLoading is true, so the empty LazyColumn
        // and the refresh spinner are shown instead of EmptyContent.
        if (users.isEmpty() && !isLoading) {
            // 显示空状态
            EmptyContent()
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                state = listState,
                verticalArrangement = Arrangement.spacedBy(12.dp * 2)
            ) {
                // No key is given, so items are matched by position. The index is not used.
                itemsIndexed(users) { _, user ->
                    UserResultItem(user,
                        navController,
                        onUserClick = {
                            scope.launch {
                                // A signed-out user is sent to login, and no follow request is
                                // made.
                                if (sharedViewModel.me == null) {
                                    navController.navigateSafely("PHONE_LOGIN")
                                    return@launch
                                }
                                // A null or false follow value gives true, which means follow. A
                                // true value gives false, which means unfollow.
                                val nextFollowState = !(user.follow == true)
                                val userId = user.userId ?: ""
                                val result = viewModel.followUser(
                                    userId,
                                    nextFollowState,
                                    mutationViewModel
                                )
                                // Only a result of 1 counts as success. The user's follow flag is
                                // not changed here, so the button changes only when the caller
                                // supplies updated users.
                                if (result != 1) {
                                    sharedViewModel.toast(R.string.follow_failed)
                                }
                            }
                        }
                    )

                }

                // 显示加载更多
                if (!isLoading && hasMore) {
                    // This row exists only when more pages are available and no load is running,
                    // so it disappears as soon as onLoadMore sets isLoading.
                    item {
                        // Runs once each time this item enters composition, so onLoadMore fires
                        // again whenever the indicator row is scrolled back into view while
                        // isLoading is false and hasMore is true.
                        LaunchedEffect(Unit) {
                            onLoadMore()
                        }
                        LoadingIndicator()
                    }
                }

                // 显示末尾的空间
                if (!isLoading && users.isNotEmpty()) {
                    // Leaves 80dp of space after the last user so the final row can scroll clear
                    // of the bottom edge. It is left out while loading and when the list is empty.
                    item { Spacer(modifier = Modifier.height(80.dp)) }
                }
            }
        }

        // 显示下拉刷新指示器
        PullRefreshIndicatorV2(
            refreshing = isLoading,
            state = pullRefreshState,
            contentColor = tabIndicatorDefaultColor,
            backgroundColor = tabIndicatorDefaultColor.copy(alpha = 0.2f),
            modifier = Modifier.align(Alignment.TopCenter),
        )
    }

}


/**
 * A single result row that is 48dp tall. Clicking anywhere on the row opens the profile route with
 * the user's userId in the query. By default, sharedViewModel is resolved through Hilt from the
 * current ViewModelStoreOwner.
 */
@SuppressLint("UnrememberedMutableInteractionSource")
@Composable
fun UserResultItem(
    user: UserModel,
    navController: NavController,
    onUserClick: ((UserModel) -> Unit)? = null,
    sharedViewModel: SharedViewModel = hiltViewModel()
) {
    Row(modifier = Modifier
        .noEffectClickable(onClick = {
            if (sharedViewModel.me == null) {
                navController.navigateSafely("PHONE_LOGIN")
                return@noEffectClickable
            }
            navController.navigateSafely("UserInfo?userId=${user.userId}")
        })
        .height(48.dp)
        .fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The avatar URL is built by appending user.avatar directly to urlPrefix.
        DucDucImage(modifier = Modifier
            .clip(radiusAllShape)
            .size(48.dp), url = urlPrefix + user.avatar
        )
        // weight(1f) lets the name column take all the width left after the avatar and the follow
        // button, so long names are shortened with an ellipsis instead of pushing the button off
        // the row.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight(),
            verticalArrangement = Arrangement.SpaceAround,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = user.userName ?: "",
                color = Color(0xFF000000),
                fontSize = 14.sp,
                fontFamily = sourceHanBold,
                lineHeight = 21.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Each count is shown as a label, a middle dot and formatNumber of the value. A
                // null count is shown as formatNumber(0).
                Text(
                    text = stringResource(R.string.followers_count) + "·" + formatNumber(
                        user.fansNumber ?: 0
                    ),
                    color = Color.Black.copy(alpha = 0.6f),
                    fontSize = 12.sp,
                    fontFamily = sourceHanRegular,
                    lineHeight = 18.sp,
                )
                Text(
                    text = stringResource(R.string.likes_count) + "·" + formatNumber(
                        user.likeNumber ?: 0
                    ),
                    color = Color.Black.copy(alpha = 0.6f),
                    fontSize = 12.sp,
                    fontFamily = sourceHanRegular,
                    lineHeight = 18.sp,
                )
            }
        }
        //we don't want to show follow button for self
        if (sharedViewModel.me?.userId != user.userId) {
            // When signed out, me?.userId is null, so the button appears for every user whose
            // userId is not null.
            SearchFollowItem(
                followed = user.follow ?: false, onClick = {
                    onUserClick?.invoke(user)
                })
        }
    }
}

/**
 * Draws a follow button in one of two styles. When followed, it has a faint border, no icon and
 * the "followed" text. When not followed, it has a green border, a plus icon and the "follow"
 * text. When hidden is true, nothing is drawn.
 */
@Composable
fun SearchFollowItem(
    followed: Boolean = false,
    hidden: Boolean = false,
    onClick: (() -> Unit)? = null,
) {
    if (!hidden) Row(
        modifier = Modifier
            .border(
                1.dp,
                if (followed) textDefaultColor.copy(alpha = 0.2f) else activeGreen,
                radiusAllShape
            )
            .padding(horizontal = 6.dp, vertical = 1.dp)
            .noEffectClickable(onClick = {
                onClick?.invoke()
            }),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        //show plus icon if not followed
        if (!followed) Icon(modifier = Modifier.size(16.dp),
            painter = painterResource(R.drawable.add_svg),
            contentDescription = null,
            tint = Color(0XFF45C329)
        )
        Text(
            text = stringResource(if (followed) R.string.followed else R.string.follow),
            color = if (followed) textDefaultColor.copy(alpha = 0.9f) else Color(
                0XFF45C329
            ),
            fontSize = 12.sp,
            fontFamily = sourceHanRegular,
        )
    }
}

/**
 * Shows the default state, which is visible and not followed, without a click handler.
 */
@Preview
@Composable
fun PreviewSearchFollowItem() {
    SearchFollowItem()
}
