/*
 * Shows another user's profile, or sends the visitor to login when the user id or login state is
 * missing. It builds one staggered-grid state per tab, a pager over the artworks and comment tabs,
 * and a swipe-refresh state, then passes them to a backdrop layout: the front layer shows the tab
 * content and the back layer shows the top bar. Effects keyed on the pager page, the follow-update
 * list and the selected tab drive the view model. They switch tabs, replay shared mutations,
 * adjust the follower count and load more items near the end of a list. Like, follow, dislike and
 * tip-off callbacks run view-model actions in coroutine scopes tied to this composition.
 */
package com.synelor.ducduc.ui.screens.profile

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.repository.StateRepository
import com.synelor.ducduc.ui.CommentingPayload
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.BackdropLayout
import com.synelor.ducduc.ui.components.atoms.CommonLayout
import com.synelor.ducduc.ui.components.atoms.pullrefresh.rememberUltraSwipeRefreshState
import com.synelor.ducduc.ui.screens.post.IPostModel
import com.synelor.ducduc.ui.screens.post.ShareContent
import com.synelor.ducduc.ui.screens.preview.ImagePreviewDialogStateV2
import com.synelor.ducduc.utils.navigateSafely
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * 第三方资料页：展示他人作品与评论。
 *
 * 功能：根据登录状态判断是否跳转登录；拉取他人信息与统计；切换作品/评论 Tab 并滚动加载更多；支持关注。
 */

val OtherProfileTabs = listOf(ProfileTabItem.Artworks, ProfileTabItem.Comment)

/**
 * The three view models come from Hilt by default, so callers normally pass only the navigation
 * controller, the padding and the visited user's id.
 */
@Composable
fun ThirdProfileScreen(
    navController: NavController,
    topPadding: Dp, // 顶部填充值
    userId: String?, // 通过userId访问三方空间
    viewModel: ThirdProfileViewModel = hiltViewModel(),
    sharedViewModel: SharedViewModel = hiltViewModel(),
    mutationViewModel: MutationViewModel = hiltViewModel(),
) {
    // The early return happens before any state is remembered, and it lets userId be smart-cast to
    // non-null in everything below.
    if ((userId == null) || StateRepository.getInstance()?.getLoginState() == null) {
        navController.navigateSafely("LOGIN") {
            // Popping up to and including "Profile" takes that route off the back stack, so
            // pressing back from login does not return here.
            popUpTo("Profile") {
                inclusive = true
            }
        }
        return
    }

    // Index 0 is the artworks grid and index 1 is the comments grid, matching the order of
    // OtherProfileTabs, so each tab keeps its own scroll position.
    val lazyStaggeredListState1 = rememberLazyStaggeredGridState()
    val lazyStaggeredListState2 = rememberLazyStaggeredGridState()

    val swipeState = rememberUltraSwipeRefreshState()

    val scrollStates = remember { listOf(lazyStaggeredListState1, lazyStaggeredListState2) }
    val scope = rememberCoroutineScope()
    // Tab switching and following launch in scope; load-more, like, dislike and tip-off launch in
    // coroutineScope, which is also passed down to the child content.
    val coroutineScope = rememberCoroutineScope()
    val tabs = OtherProfileTabs
    val pagerState = rememberPagerState(
        initialPage = 0,
        pageCount = { tabs.size }
    )
    //监听pagerState.currentPage，切换数据
    LaunchedEffect(pagerState.currentPage) {
        // This effect runs again each time the pager settles on a different page index, and it
        // hands scope to the view model along with the true flag.
        viewModel.switchTab(pagerState.currentPage, userId, true, scope)
    }

    LaunchedEffect(Unit) {
        // This effect runs once per entry into composition. It replays recorded content, like,
        // follow, collect and comment mutations, then loads the statistics and the profile;
        // setProfile waits for loadUserProfile to return.
        viewModel.applyContentUpdatesFromShared(mutationViewModel)
        viewModel.applyLikeUpdatesFromShared(mutationViewModel)
        viewModel.applyFollowUpdatesFromShared(mutationViewModel)
        viewModel.applyCollectUpdatesFromShared(mutationViewModel)
        viewModel.applyCommentUpdatesFromShared(mutationViewModel)
        viewModel.getUserProfileNumber(userId)
        val profile = sharedViewModel.loadUserProfile(userId)
        viewModel.setProfile(profile)
    }

    // The effect restarts whenever followUpdatedUsers compares unequal to its previous value, and
    // it then patches the cached profile from the matching entry.
    LaunchedEffect(mutationViewModel.followUpdatedUsers) {
        viewModel.applyFollowUpdatesFromShared(mutationViewModel)
        val currentId = viewModel.currentProfile?.userId
        if (currentId != null) {
            val update = mutationViewModel.followUpdatedUsers.find { it.userId == currentId }
            if (update != null) {
                viewModel.currentProfile = viewModel.currentProfile?.copy(
                    follow = update.isFollowed,
                    fansNumber = if (viewModel.currentProfile?.follow == update.isFollowed) {
                        viewModel.currentProfile?.fansNumber
                    } else {
                        val delta = if (update.isFollowed) 1 else -1
                        (viewModel.currentProfile?.fansNumber ?: 0) + delta
                    }
                )
            }
        }
    }

    // 滚动接近底部时加载更多
    LaunchedEffect(viewModel.selectedTabIndex) {
        // Keying on the selected tab means the flow watches only the grid of the tab now shown.
        val listState = scrollStates[viewModel.selectedTabIndex]
        snapshotFlow {
            val lastVisibleItem = listState.layoutInfo.visibleItemsInfo.lastOrNull()
            val offset = listState.firstVisibleItemScrollOffset
            // A positive offset requires the first visible item to be partly scrolled, so a list
            // that fits on screen without scrolling does not start a load by itself.
            val isUserInteracted = offset > 0
            // Near the bottom means the last visible index is within three of the end; with 20
            // items, an index of 17 or more qualifies.
            val isNearBottom = lastVisibleItem != null &&
                lastVisibleItem.index >= listState.layoutInfo.totalItemsCount - 3
            val isScrollingDown = isUserInteracted && isNearBottom
            val isLoadingMore = when (viewModel.selectedTabIndex) {
                0 -> viewModel.isLoadingMorePosts
                1 -> viewModel.isLoadingMoreComments
                else -> false
            }
            val hasMore = when (viewModel.selectedTabIndex) {
                0 -> viewModel.hasMorePosts
                1 -> viewModel.hasMoreComments
                else -> false
            }
            // After distinctUntilChanged, collect runs only when one of the three flags changes,
            // so steady scrolling near the end requests one page rather than one per frame.
            Triple(isLoadingMore, hasMore, isScrollingDown)
        }
            .distinctUntilChanged()
            .collect { (isLoadingMore, hasMore, isScrollingDown) ->
                if (!isLoadingMore && hasMore && isScrollingDown) {
                    // Launching separately keeps the collector from suspending while the page
                    // loads.
                    coroutineScope.launch {
                        viewModel.loadMore(userId, viewModel.selectedTabIndex)
                    }
                }
            }
    }

    // The liked post is stored as the shared comment payload before the like action runs, and a
    // null contentType becomes an empty string in both places.
    val onToggleLike = { post: PostModel, liked: Int, contentType: String? ->
        sharedViewModel.commentPayload = (
            CommentingPayload(
                id = post.uid,
                type = contentType ?: ""
            )
        )
        coroutineScope.launch {
            likePostAction(viewModel, post, liked, contentType ?: "", mutationViewModel = mutationViewModel)
        }
    }

    // Because the lambda is remembered once, it keeps its first captured scope and navController,
    // while sharedViewModel.me is read at click time; the inner userId shadows the screen
    // parameter.
    val handleClickFollowUser = remember {
        { postModel: IPostModel ->
            val me = sharedViewModel.me
            if (me == null) {
                navController.navigateSafely("PHONE_LOGIN")
            } else {
                val userId = postModel.userInfo?.userId
                // A null follow counts as not followed, so the request asks for the opposite
                // state, which is true in that case.
                val follow = postModel.userInfo?.follow ?: false
                scope.launch {
                    val post = postModel as PostModel
                    followUserAndRecord(viewModel, userId, !follow, post, mutationViewModel)
                }
            }
        }
    }


    val handleDislike: () -> Unit = {
        coroutineScope.launch { dislikeUserAction(viewModel) }
    }
    val handleTipOff: () -> Unit = {
        coroutineScope.launch { tipOffUserAction(viewModel) }
    }
    val context = LocalContext.current
    CommonLayout(false, false, true) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart,

            ) {
            Box(modifier = Modifier.fillMaxSize()) {
                // The collapsed front layer peeks 50 dp plus the top padding; the back layer's
                // builder returns a composable that is invoked with the backdrop's progress and
                // bottom padding.
                BackdropLayout(
                    peekHeight = 50.dp + topPadding,
                    frontLayerContent = {
                        ThirdProfileBackdropContent(
                            tabs,
                            viewModel,
                            coroutineScope,
                            pagerState,
                            swipeState,
                            scope,
                            userId,
                            scrollStates,
                            sharedViewModel,
                            navController,
                            handleClickFollowUser
                        )
                    },
                    backLayerContent =
                        { progress, bottomPadding ->
                            ThirdProfileTopBarContent(
                                viewModel, navController, topPadding, sharedViewModel, coroutineScope, mutationViewModel
                            )(progress, bottomPadding)

                        }
                )


                // Share content is left out while the image preview dialog is visible.
                if (!ImagePreviewDialogStateV2.isVisible) {
                    ShareContent(
                        navController,
                        viewModel = viewModel,
                        mutationViewModel = mutationViewModel,
                        sharedViewModel = sharedViewModel
                    )
                }
            }
        }
    }
    DisposableEffect(Unit) {
        // Clears the shared comment payload when this screen leaves composition.
        ClearCommentPayloadEffect(sharedViewModel)
    }
}
