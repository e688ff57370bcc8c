/*
 * Builds the activity landing screen from the selected invitation and its v2 style. A cropped
 * cover image fills the screen, and a BackdropLayout stacks a header with the activity title and
 * description behind a front layer with the artwork list. The front layer comes from
 * ActivityLandingScreenContent, which receives the view models, the refresh state and the grid
 * scroll states. The back layer fades its text using the layout's progress value. A ShareSheet,
 * opened through local state, reports the share and asks RecommendViewModel to share the invite
 * code. The three helpers below wrap the refresh header, the grid and one grid cell as composable
 * lambdas.
 */
package com.synelor.ducduc.ui.screens.activitylanding

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.synelor.ducduc.DEFAULT_SHARE_PLATFORMS
import com.synelor.ducduc.R
import com.synelor.ducduc.network.response.ActivityInvitationPlayground
import com.synelor.ducduc.network.response.PlayActivityInvitation
import com.synelor.ducduc.network.response.V2Style
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.BackdropLayout
import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefreshState
import com.synelor.ducduc.ui.components.sheets.ShareSheet
import com.synelor.ducduc.ui.fonts.sourceHanHeavy
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.screens.profile.ProfileViewModel
import com.synelor.ducduc.ui.screens.recommend.RecommendViewModel
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.utils.ReportInvitorShare
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * 活动落地页主体：背景是活动聚合封面，后层为顶栏与活动信息，前层为作品列表；右上角可分享邀请。
 * Nothing is drawn until an activity with a v2 style is selected.
 */
@Composable
fun ActivityLandingContent(
    curSelectedActivity: PlayActivityInvitation?,
    layerOffset: Dp,
    sharedViewModel: SharedViewModel,
    recommendViewModel: RecommendViewModel,
    context: Context,
    mutationViewModel: MutationViewModel,
    activityViewModel: ActivityLandingViewModel,
    refreshState: UltraSwipeRefreshState,
    coroutineScope: CoroutineScope,
    stageId: String,
    scrollStateList: List<LazyStaggeredGridState>,
    navController: NavController,
    profileViewModel: ProfileViewModel,
) {
    // Returning before anything is emitted means no state below, showShare included, is remembered
    // until both the selection and the v2 style exist.
    val invitation = curSelectedActivity ?: return
    // The v2 style supplies the cover, the refresh colours and the share thumbnails used
    // throughout the screen.
    val style = invitation.script.style.v2 ?: return
    // This local flag opens the ShareSheet. It is cleared on dismiss and after a share call, but
    // not when the invite code is missing.
    var showShare by remember { mutableStateOf(false) }

    // The Box layers the cover image under the backdrop, so both backdrop layers draw on top of
    // the picture.
    Box(modifier = Modifier.fillMaxSize()) {
        // The aggregation cover is a relative path joined to urlPrefix. It is cropped to fill the
        // whole screen behind both layers.
        AsyncImage(
            model = urlPrefix + style.aggregationCover,
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize(),
        )
        // The front layer starts below the top bar plus the status bar offset.
        BackdropLayout(
            peekHeight = 50.dp + layerOffset,
            frontLayerContent = {
                ActivityLandingScreenContent(
                    mutationViewModel = mutationViewModel,
                    viewModel = activityViewModel,
                    pullRefreshState = refreshState,
                    coroutineScope = coroutineScope,
                    stageId = stageId,
                    sharedViewModel = sharedViewModel,
                    style = style,
                    scrollStates = scrollStateList,
                    invitation = invitation,
                    navController = navController,
                    profileViewModel = profileViewModel
                )()
            },
            backLayerContent = { progress, _ ->
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(frontLayerHeight.dp + layerOffset)
                        .background(
                            Brush.verticalGradient(listOf(Color.Black.copy(alpha = 0.4f), Color.Transparent))
                        )
                        .padding(top = layerOffset)
                ) {
                    // The share icon overlays the TopBar in the same Box, aligned to its end with
                    // 16 dp of padding.
                    Box(modifier = Modifier.fillMaxWidth()) {
                        // Back pops the navigation stack rather than finishing the Activity.
                        TopBar(onBack = { navController.popBackStack() })
                        // A tap only sets showShare. The sheet itself is composed after the Box,
                        // so it is not clipped by the back layer.
                        Icon(
                            painter = painterResource(R.drawable.ic_share_white),
                            contentDescription = "share",
                            modifier = Modifier
                                .align(Alignment.CenterEnd)
                                .padding(end = 16.dp)
                                .size(28.dp)
                                .noEffectClickable { showShare = true },
                            tint = Color.White
                        )
                    }
                    // The title fades out as the front layer is pulled over it.
                    Column(modifier = Modifier.padding(horizontal = 16.dp)) {
                        // The title's alpha is 1 - progress. Example: at progress 0.25 the title
                        // is drawn at 0.75 opacity.
                        Text(
                            text = invitation.script.name,
                            color = Color.White.copy(alpha = 1f - progress),
                            fontSize = 22.sp,
                            fontFamily = sourceHanHeavy,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        // The description starts at 0.8 alpha and fades by the same factor.
                        // Example: at progress 0.5 its alpha is 0.8 × 0.5 = 0.4.
                        Text(
                            text = invitation.script.description,
                            color = Color.White.copy(alpha = 0.8f * (1f - progress)),
                            fontSize = 12.sp,
                            fontFamily = sourceHanRegular,
                            maxLines = 3,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }
            }
        )
    }

    // The sheet is composed on every pass that gets past the early returns, and showSheet decides
    // whether it is visible. The share is reported before the invite code is checked, so it is
    // logged even when sharing cannot go on.
    ShareSheet(
        showSheet = showShare,
        isMine = false,
        isAdmin = sharedViewModel.me?.admin,
        platforms = DEFAULT_SHARE_PLATFORMS,
        onShareClick = { platformId, panel ->
            ReportInvitorShare("activity_detail", panel.channel, sharedViewModel.me, invitation.script)
            val code = invitation.inviteCode
            if (code == null) {
                // A missing invite code ends the tap with a toast, and the sheet stays open.
                sharedViewModel.toast("无效的邀请码")
            } else {
                // The thumbnail falls back from the style thumbnail to the dialog cover and then
                // to the script cover. An absent user name is sent as an empty string. context is
                // cast to Activity, so this screen must be given an Activity context or the cast
                // throws.
                recommendViewModel.shareActivityToPlatformV2(
                    userName = sharedViewModel.me?.userName ?: "",
                    playName = invitation.script.name,
                    code = code,
                    platformId = platformId,
                    thumbnail = style.thumbnail ?: style.dialogCover ?: invitation.script.cover,
                    stageId = invitation.stageId,
                    scope = sharedViewModel.backgroundScope,
                    context = context,
                    activity = context as Activity
                )
                // The sheet is closed once the share call returns.
                showShare = false
            }
        },
        onDismiss = { showShare = false }
    )
}

/**
 * Pull-refresh header tinted with the activity's colours.
 */
fun ActivityLandingStyleContent(style: V2Style): @Composable (UltraSwipeRefreshState) -> Unit = { state ->
    MaskCoverRefreshHeader(state, style)
}

/**
 * The artwork grid shown inside the pull-refresh container.
 */
fun ActivityLandingListContent(
    scrollStates: List<LazyStaggeredGridState>,
    itemData: List<ActivityInvitationPlayground>,
    invitation: PlayActivityInvitation,
    navController: NavController,
    isLoadingMore: Boolean,
    profileViewModel: ProfileViewModel,
    hasMore: Boolean,
    leaveDeleteClick: (ActivityInvitationPlayground) -> Job,
): @Composable () -> Unit = {
    ActivityLandingGridContent(
        scrollStates = scrollStates,
        currentArtworks = itemData,
        invitation = invitation,
        navController = navController,
        isLoading = isLoadingMore,
        profileViewModel = profileViewModel,
        hasMore = hasMore,
        deletePlayground = leaveDeleteClick
    )()
}

/**
 * One artwork cell of the grid.
 */
internal fun GridItemContent(
    currentArtworks: List<ActivityInvitationPlayground>,
    invitation: PlayActivityInvitation,
    navController: NavController,
    deletePlayground: (ActivityInvitationPlayground) -> Job,
): @Composable LazyStaggeredGridItemScope.(Int) -> Unit = { index ->
    PlaygroundGridItem(index, currentArtworks, invitation, navController, deletePlayground)
}
