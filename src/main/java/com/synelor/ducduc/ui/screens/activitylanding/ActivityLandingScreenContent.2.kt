/*
 * Builds the activity landing screen for one stage. It first wires in side-effect helpers for
 * scheme handling, state changes, script generation and cleanup on exit. It then draws UI only
 * when the shared view model's pending invitation carries a v2 style: a full-screen cover image,
 * and a backdrop layout. The backdrop's top part is a pull-to-refresh, two-column video grid fed
 * by viewModel.localVideoList, with load-more on scroll and on retry. Its bottom part holds the
 * action buttons. The share button flips a local flag that opens the share sheet, which reports
 * the share and then shares the invitation's invite code.
 */
package com.synelor.ducduc.ui.screens.activitylanding

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.synelor.ducduc.DEFAULT_SHARE_PLATFORMS
import com.synelor.ducduc.R
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.BackdropLayout
import com.synelor.ducduc.ui.components.atoms.DucDucImage
import com.synelor.ducduc.ui.components.atoms.pullrefresh.rememberUltraSwipeRefreshState
import com.synelor.ducduc.ui.components.sheets.ShareSheet
import com.synelor.ducduc.ui.screens.magicpublish.dialog.GenerateTaskViewModel
import com.synelor.ducduc.ui.screens.profile.ProfileViewModel
import com.synelor.ducduc.ui.screens.recommend.RecommendViewModel
import com.synelor.ducduc.utils.ReportInvitorShare
import kotlinx.coroutines.launch
import java.net.URLEncoder

/**
 * navController drives in-screen navigation (video player, web lab, top bar), while
 * rootNavController is handed only to the scheme handler; topPadding is added to the backdrop
 * header height so the header clears the status bar area.
 */
@Composable
fun ActivityLandingScreen(
    navController: NavController,
    modifier: Modifier = Modifier,
    topPadding: Dp,
    stageId: String,
    profileViewModel: ProfileViewModel,
    sharedViewModel: SharedViewModel,
    rootNavController: NavController,
) {

    // Composed before everything else on every recomposition, and independently of whether an
    // invitation is present.
    ActivityLandingSchemeHandler(
        stageId = stageId,
        sharedViewModel = sharedViewModel,
        rootNavController = rootNavController,
    )

    // Captured here so the share callback, which runs outside composition, can still pass a
    // Context to the share call.
    val context = LocalContext.current
    // viewModel() returns the instance held by the current ViewModelStoreOwner, so the video list,
    // paging flags and polling survive recomposition; the same owner-scoped lookup applies to the
    // view models below.
    val viewModel: ActivityLandingViewModel = viewModel()

    // 状态管理
    ActivityLandingStateEffects(
        bestVersion = sharedViewModel.me?.bestVersion ?: false,
        stageId = stageId,
        navController = navController,
        sharedViewModel = sharedViewModel,
        profileViewModel = profileViewModel,
        stopPolling = viewModel::stopPolling,
    )

    // Read once per composition; both the v2 check and the share callback use this snapshot, so a
    // share uses the invitation that was current when the screen last recomposed.
    val invitation = sharedViewModel.pendingActivityInvitation
    val recommendViewModel: RecommendViewModel = viewModel()
    val mutationViewModel: MutationViewModel = viewModel()

    // 生成任务
    ActivityLandingGenerateScript(
        viewModel = viewModel,
        stageId = stageId,
        sharedViewModel = sharedViewModel,
        backgroundScope = sharedViewModel.backgroundScope
    )

    // 副作用清理
    val generateTaskViewModel: GenerateTaskViewModel = hiltViewModel()
    // Keyed on Unit, so the effect is set up once when the screen enters composition and torn down
    // only when it leaves; stageId and the view models are the ones captured on that first run,
    // and a later stageId change without leaving composition does not reach the cleanup. The block
    // returns the cleanup object directly as its DisposableEffectResult, so that object's
    // dispose() is what runs on exit.
    DisposableEffect(Unit) {
        ActivityLandingDisposableEffect(
            sharedViewModel = sharedViewModel,
            generateTaskViewModel = generateTaskViewModel,
            stageId = stageId,
            profileViewModel = profileViewModel,
        )
    }

    // The grid states are indexed below as scrollStates[1] for the lower column, so this list must
    // hold at least two states.
    val scrollStates = rememberCascadingGridStates(viewModel.localVideoList.size)
    val pullRefreshState = rememberUltraSwipeRefreshState()
    // Tied to this composition and cancelled when the screen leaves; it is used only for the
    // scroll-to-top animation after a pull refresh.
    val coroutineScope = rememberCoroutineScope()

    // 滚到底部时加载更多
    val latestLastIndex by rememberUpdatedState(viewModel.localVideoList.size - 1)
    // Watches the lower column's scroll position against the last index of the current list; for
    // 10 videos latestLastIndex is 9, and for an empty list it is -1. The trigger and the retry
    // button both call the same loadMoreVideos().
    PrepareToLoadWhenReachingEnd(
        lowerColumn = scrollStates[1],
        latestLastIndex = latestLastIndex,
        onLoad = {
            viewModel.loadMoreVideos()
        },
        ahead = 4,
    )

    // Sets a dark-yellow status bar with dark icons so the icons stay readable against it.
    SetSystemBarColors(
        statusBarColor = PrimeYellowDark,
        statusBarDarkIcons = true,
    )

    CommonLayout(modifier = modifier) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            // All visible content depends on this value; if the invitation, its script, its style
            // or v2 is null, the Box stays empty while the effects above keep running.
            val v2 = invitation?.script?.style?.v2
            if (v2 != null) {
                // Because this remember sits inside the if, the flag is dropped when the branch
                // leaves composition, so the share sheet comes back closed if v2 disappears and
                // returns.
                var showBackdrop by remember { mutableStateOf(false) }

                // 背景图层：填满全屏
                DucDucImage(
                    url = urlPrefix + v2.aggregationCover,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize(),
                )
                // The header height grows with the status bar area; for example, a topPadding of
                // 24.dp gives 74.dp. bottomContent receives the backdrop's mask alpha and forwards
                // it to the buttons, whose share action only sets showBackdrop, and whose lab
                // action navigates to the web page at ApiUrl.activityLab.
                BackdropLayout(
                    headerHeight = 50.dp + topPadding,
                    topContent = {
                        Column {
                            // weight(1f) lets the refresh area take all height in the Column left
                            // over after its other children.
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .weight(1f),
                                contentAlignment = Alignment.TopCenter,
                            ) {
                                // 下拉刷新区域
                                PullToRefreshLayout(
                                    state = pullRefreshState,
                                    onRefresh = {
                                        viewModel.onPullRefresh({
                                            // onPullRefresh receives this lambda as a callback;
                                            // once called, it launches a coroutine that brings
                                            // every grid state back to the first item.
                                            coroutineScope.launch {
                                                // Each animateScrollToItem call is made in turn
                                                // inside one coroutine, so a state's animation
                                                // starts only after the previous call returns.
                                                scrollStates.forEach {
                                                    it.animateScrollToItem(0)
                                                }
                                            }
                                        })
                                    }
                                ) {
                                    DuckDuckBirdStickyDoubleColumnGrid(
                                        modifier = Modifier
                                            .background(FunctionalGray100)
                                            .fillMaxSize(),
                                        items = viewModel.localVideoList,
                                        scrollStates = scrollStates,
                                        topContent = {
                                            // 容器：插画布局
                                            Box(
                                                modifier = Modifier
                                                    .wrapContentHeight()
                                                    .fillMaxWidth()
                                                    .background(
                                                        color = FunctionalGray100,
                                                    ),
                                                contentAlignment = Alignment.Center
                                            ) {
                                                // 魔法箱子插画
                                                Image(
                                                    painter = painterResource(id = R.drawable.magic_box),
                                                    contentDescription = "Magic Box Illustration",
                                                    contentScale = ContentScale.FillWidth,
                                                    modifier = Modifier.width(SCREEN_WIDTH),
                                                )
                                                // 查看魔法箱子的提示标签
                                                Box(
                                                    modifier = Modifier
                                                        .padding(bottom = 12.dp)
                                                        .height(24.dp)
                                                        .align(Alignment.BottomCenter)
                                                        .background(
                                                            Color.Black.copy(alpha = 0.5f),
                                                            RoundedCornerShape(12.dp),
                                                        )
                                                        .padding(horizontal = 12.dp),
                                                    contentAlignment = Alignment.Center,
                                                ) {
                                                    // shadow = null overrides any shadow carried by
                                                    // Bold12 so the white label sits flat on its
                                                    // half-transparent black pill.
                                                    Text(
                                                        text = "查看魔法箱子",
                                                        style = Bold12.copy(
                                                            color = Color.White,
                                                            shadow = null,
                                                        )
                                                    )
                                                }
                                            }
                                        },
                                        cellContent = { video ->
                                            VideoCellContent(
                                                video = video,
                                                onClick = { v ->
                                                    val encodedUrl = URLEncoder.encode(v.url, "utf-8")
                                                    navController.navigate(
                                                        ROUTKEY_FULL_VIDEO_PLAYER.fillRouteArg(
                                                            ROUTE_ARG_KEY_PLAYER_URL to encodedUrl,
                                                        )
                                                    )
                                                },
                                            )
                                        },
                                        listBottomContent = {
                                            val configuration =
                                                androidx.compose.ui.platform.LocalConfiguration.current
                                            val itemWidthDp =
                                                (configuration.screenWidthDp * 0.42f) / 1.5f
                                            DuckDuckBirdLoadMoreIndicator(
                                                isLoadingMore = viewModel.isLoadingMoreVideos,
                                                hasReachedEnd = viewModel.videoReachedEnd,
                                                errorMessage = viewModel.loadMoreError,
                                                minColumnHeightDp = itemWidthDp,
                                                onRetry = {
                                                    viewModel.loadMoreVideos()
                                                },
                                            )
                                        },
                                        minColumnHeightAboveStickyDp = 230.dp,
                                        gridContentTopPaddingDp = 12.dp,
                                    )
                                    // Declared after the grid inside the refresh layout's box, so
                                    // it is drawn on top of it; matchParentSize sizes it to that
                                    // box without changing the box's own size. It holds a gradient
                                    // as tall as UltraSwipeRefreshHeight, fading from
                                    // SecondaryCyan through 12% alpha to transparent, and the top
                                    // bar.
                                    Box(
                                        modifier = Modifier.matchParentSize(),
                                    ) {
                                        // 顶部渐变
                                        Box(
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .height(UltraSwipeRefreshHeight)
                                                .background(
                                                    Brush.verticalGradient(
                                                        colors = listOf(
                                                            SecondaryCyan,
                                                            SecondaryCyan.copy(alpha = 0.12f),
                                                            Color.Transparent,
                                                        ),
                                                    ),
                                                ),
                                        )
                                        // Gets the same view model and nav controller as the rest
                                        // of the screen, offset 6.dp from the top of the overlay.
                                        ActivityLandingTopBar(
                                            modifier = Modifier
                                                .padding(top = 6.dp)
                                                .fillMaxWidth(),
                                            viewModel = viewModel,
                                            navController = navController,
                                        )
                                    }
                                }
                            }
                        }
                    },
                    bottomContent = { maskAlpha ->
                        ActivityLandingBottomButtons(
                            script = v2,
                            openLab = { navController.navigateToWeb(ApiUrl.activityLab) },
                            onClickShare = { showBackdrop = true },
                            maskAlpha = maskAlpha,
                        )
                    },
                )

                // Visibility follows showBackdrop, which the share button sets to true and
                // onCloseRequest sets back to false. bestVersion is fixed to false here, and
                // showAdmin is null when there is no current user. In shareBlock, the share is
                // reported before the invite code is checked, so attempts without a code are
                // reported too. The cover falls back from the v2 thumbnail to the v2 dialog cover
                // to the script cover. The share runs in the shared background scope, not the
                // composition's scope.
                ShareSheet(
                    showSheet = showBackdrop,
                    bestVersion = false,
                    showAdmin = sharedViewModel.me?.admin,
                    panels = DEFAULT_SHARE_PLATFORMS,
                    shareBlock = { platformId, panel ->
                        val ctx = invitation
                        ReportInvitorShare(
                            "activity_detail",
                            channel = panel.channel,
                            me = sharedViewModel.me,
                            script = ctx?.script,
                        )
                        if (ctx?.inviteCode == null) {
                            // Reached when there is no invitation or it has no invite code; past
                            // this check, ctx and ctx.inviteCode are known to be non-null.
                            sharedViewModel.toast("无效的邀请码")
                            // Returns only from the shareBlock lambda, so the composable itself
                            // keeps running and the sheet stays as it is.
                            return@ShareSheet
                        }
                        recommendViewModel.shareActivityToPlatformV2(
                            userName = sharedViewModel.me?.userName ?: "",
                            shareTitle = ctx.script?.name,
                            inviteCode = ctx.inviteCode,
                            platformId = panel.id,
                            coverUrl = ctx.script?.style?.v2?.thumbnail
                                ?: ctx.script?.style?.v2?.dialogCover
                                ?: ctx.script?.cover,
                            stageId = ctx.stageId,
                            scope = sharedViewModel.backgroundScope,
                            context = context,
                            activity = sharedViewModel.componentActivity as Activity,
                        )
                    },
                    onCloseRequest = {
                        showBackdrop = false
                    },
                    otherWay = "邀请进度可以去“我的-玩法”中查看",
                )
            }
        }
    }
}
