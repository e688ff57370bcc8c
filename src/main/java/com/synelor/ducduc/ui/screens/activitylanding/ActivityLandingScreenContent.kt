/*
 * Builds the body of an activity landing screen: a small grey bar, a heading, and then either a
 * pull-to-refresh staggered list of playgrounds or an empty placeholder. Playgrounds come from the
 * landing view model's latest artworks. Any uid queued for deletion in the mutation view model is
 * filtered out first, and the rest goes to the list content. Refresh and delete work is launched
 * in the coroutine scope passed in, so that scope's lifetime bounds both.
 */
package com.synelor.ducduc.ui.screens.activitylanding

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.synelor.ducduc.network.response.ActivityInvitationPlayground
import com.synelor.ducduc.network.response.PlayActivityInvitation
import com.synelor.ducduc.network.response.V2Style
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.PostAction
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.EmptyContent
import com.synelor.ducduc.ui.components.atoms.pullrefresh.NestedScrollMode
import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefresh
import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefreshState
import com.synelor.ducduc.ui.fonts.sourceHanHeavy
import com.synelor.ducduc.ui.screens.profile.ProfileViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Holds every dependency as a constructor field so the screen can be called with no arguments;
 * nothing here creates or owns these objects, they are all supplied by the caller.
 */
internal class ActivityLandingScreenContent(
    private val mutationViewModel: MutationViewModel,
    private val viewModel: ActivityLandingViewModel,
    private val pullRefreshState: UltraSwipeRefreshState,
    private val coroutineScope: CoroutineScope,
    private val stageId: String,
    private val sharedViewModel: SharedViewModel,
    private val style: V2Style,
    private val scrollStates: List<LazyStaggeredGridState>,
    private val invitation: PlayActivityInvitation,
    private val navController: NavController,
    private val profileViewModel: ProfileViewModel
) {
    /**
     * As an operator invoke, an instance is called like a composable function, for example
     * content() inside another composable.
     */
    @Composable
    operator fun invoke() {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0xfffafafa))
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // The bar is 52 by 4 dp with a 2 dp corner radius, half its height, so both ends
                // are fully rounded.
                Box(
                    modifier = Modifier
                        .padding(6.dp)
                        .width(52.dp)
                        .height(4.dp)
                        .clip(RoundedCornerShape(2.dp))
                        .background(Color(0xffadadad).copy(alpha = 0.4f))
                )
            }
            Row(
                modifier = Modifier.padding(
                    horizontal = 24.dp,
                    vertical = 12.dp
                ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = "看看谁在跟你玩",
                    color = Color.Black,
                    fontSize = 16.sp,
                    fontFamily = sourceHanHeavy
                )
            }
            Spacer(modifier = Modifier.height(4.dp))
            // A missing DELETE_PLAYGROUND entry falls back to an empty list, which keeps every
            // artwork.
            val deleteInfo = mutationViewModel.postActionInfos[PostAction.DELETE_PLAYGROUND] ?: emptyList()
            // The filter compares uids against the deletion list, for example artworks with uids
            // a, b and c and a deletion list of [b] leave a and c; contains scans the list, so
            // cost grows with items times pending deletions.
            val itemData = viewModel.latestArtworks.filter { playground ->
                !deleteInfo.contains(playground.uid)
            }
            // Both flags are read here and handed to the list content unchanged.
            val isLoadingMore = viewModel.isLoadingMoreLatest
            val hasMore = viewModel.hasMoreLatest
            // With no remember keys, the lambda is built once and keeps the scope and view models
            // captured on first composition; each call returns the launched Job.
            val leaveDeleteClick: (ActivityInvitationPlayground) -> Job = remember {
                { playground ->
                    coroutineScope.launch {
                        deletePlayground(
                            viewModel = viewModel,
                            playground = playground,
                            sharedViewModel = sharedViewModel,
                            mutationViewModel = mutationViewModel
                        )
                    }
                }
            }
            // When every artwork is filtered out, for example all are pending deletion, the
            // refresh container is not composed, so pull-to-refresh is unavailable and only the
            // placeholder shows.
            if (itemData.isNotEmpty()) {
                UltraSwipeRefresh(
                    state = pullRefreshState,
                    onRefresh = remember(coroutineScope, pullRefreshState, viewModel, stageId) {
                        {
                            // The launch returns at once; RefreshStage runs in the caller's scope
                            // with the refresh state passed to it.
                            coroutineScope.launch {
                                RefreshStage(
                                    pullRefreshState = pullRefreshState,
                                    viewModel = viewModel,
                                    stageId = stageId
                                ).run()
                            }
                        }
                    },
                    onLoadMore = remember { {} },
                    headerScrollMode = NestedScrollMode.FixedContent,
                    footerScrollMode = NestedScrollMode.Translate,
                    refreshEnabled = true,
                    headerIndicator = ActivityLandingStyleContent(
                        style = style
                    ),
                    footerIndicator = {},
                    content = ActivityLandingListContent(
                        scrollStates = scrollStates,
                        itemData = itemData,
                        invitation = invitation,
                        navController = navController,
                        isLoadingMore = isLoadingMore,
                        profileViewModel = profileViewModel,
                        hasMore = hasMore,
                        leaveDeleteClick = leaveDeleteClick
                    )
                )
            } else {
                // Shown both when nothing has loaded and when all loaded items are pending
                // deletion.
                EmptyContent()
            }
        }
    }
}
