/*
 * Shows the activity landing page for one stage, plus the back-button top bar used elsewhere in
 * this package. On entering, the screen initialises the activity view model for stageId, reloads
 * the NPC list, calls ReportEnterAdtivityDetailPage and registers the cleanup in
 * ActivityLandingDisposableEffect. A snapshot flow watches the grid's scroll position and the view
 * model's loading flags, and requests the next page when the last visible item nears the end.
 * ActivityLandingContent, inside CommonLayout, draws the page and gets every view model, the grid
 * and refresh states and the coroutine scope, so scrolling, refreshing and navigation all act on
 * the same objects.
 */
package com.synelor.ducduc.ui.screens.activitylanding

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.NpcViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.CommonLayout
import com.synelor.ducduc.ui.components.atoms.pullrefresh.rememberUltraSwipeRefreshState
import com.synelor.ducduc.ui.screens.magicpublish.dialog.GenerateTaskViewModel
import com.synelor.ducduc.ui.screens.profile.ProfileViewModel
import com.synelor.ducduc.ui.screens.recommend.RecommendViewModel
import com.synelor.ducduc.utils.ReportEnterAdtivityDetailPage
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Internal, so other files in this module can read it as well.
 */
internal const val frontLayerHeight = 233
//活动落地页
@Composable
fun ActivityLandingScreen(
    navController: NavController,
    stageId: String,
    layerOffset: Dp,
    sharedViewModel: SharedViewModel = hiltViewModel(),
    activityViewModel: ActivityLandingViewModel = hiltViewModel(),
    profileViewModel: ProfileViewModel = hiltViewModel(),
    npcViewModel: NpcViewModel = hiltViewModel(),
    recommendViewModel: RecommendViewModel = hiltViewModel(),
    mutationViewModel: MutationViewModel = hiltViewModel(),
    generateTaskViewModel: GenerateTaskViewModel = hiltViewModel(),
) {
    val gridState = rememberLazyStaggeredGridState()
    // The bottom-of-list watcher looks up the grid by the pagerState index, so that index must
    // stay inside this list. It holds only gridState, so 0 is the only valid index.
    val scrollStateList = remember { listOf(gridState) }
    val refreshState = rememberUltraSwipeRefreshState()
    //布局tab储存
    val pagerState = remember { mutableIntStateOf(0) }
    val coroutineScope = rememberCoroutineScope()
    // This is read on every recomposition. The DisposableEffect below keeps the value from the
    // first composition, and a null activity passes a null script to the report call.
    val curSelectedActivity = profileViewModel.curSelectedActivity

    // This runs again only when stageId changes, which reloads the page for the new stage.
    LaunchedEffect(stageId) {
        activityViewModel.init(stageId)
    }
    DisposableEffect(Unit) {
        ReportEnterAdtivityDetailPage(curSelectedActivity?.script)
        // On leaving, the stage's play notifications are read and drafts and activities are
        // flagged for refresh. Because the effect is keyed on Unit, this uses the stageId from the
        // first composition.
        ActivityLandingDisposableEffect(
            sharedViewModel = sharedViewModel,
            generateTaskViewModel = generateTaskViewModel,
            stageId = stageId,
            profileViewModel = profileViewModel,
        )
    }

    LaunchedEffect(Unit) {
        npcViewModel.refreshNpcs() // 加载默认的 NPC 列表
    }

    // 监听滑动到底部，加载更多
    // distinctUntilChanged：仅在是否到底/加载中状态变化时触发，避免每帧回调
    LaunchedEffect(pagerState.intValue) {
        // Because the effect is keyed only on the tab index, this collector keeps the stageId it
        // captured at launch.
        val curState = scrollStateList[pagerState.intValue]
        snapshotFlow {
            val lastVisibleIndex = curState.layoutInfo.visibleItemsInfo.lastOrNull()?.index
            // For example, with 20 items the page loads more once index 17 is visible (17 >= 20 -
            // 3). An empty grid has no visible items, so the index is null and the result is
            // false.
            val isNearBottom = lastVisibleIndex != null &&
                lastVisibleIndex >= (curState.layoutInfo.totalItemsCount - 3)
            // The flow re-emits only when one of the three values changes. After a page loads,
            // isLoadingMore goes back to false. If the grid is still near the bottom at that
            // point, the next page is requested without any further scrolling.
            Triple(activityViewModel.isLoadingMoreLatest, activityViewModel.hasMoreLatest, isNearBottom)
        }
            .distinctUntilChanged()
            .collect { (isLoadingMore, hasMore, isNearBottom) ->
                if (isNearBottom && !isLoadingMore && hasMore) {
                    // hasMore stops the requests at the end of the data. isLoadingMore keeps a
                    // second request from starting while one is in flight.
                    activityViewModel.loadMore(stageId)
                }
            }
    }

    // The context is read here, in composable scope, and passed down, because CompositionLocals
    // can only be read during composition.
    val context = LocalContext.current
    CommonLayout {
        ActivityLandingContent(
            curSelectedActivity = curSelectedActivity,
            layerOffset = layerOffset,
            sharedViewModel = sharedViewModel,
            recommendViewModel = recommendViewModel,
            context = context,
            mutationViewModel = mutationViewModel,
            activityViewModel = activityViewModel,
            refreshState = refreshState,
            coroutineScope = coroutineScope,
            stageId = stageId,
            scrollStateList = scrollStateList,
            navController = navController,
            profileViewModel = profileViewModel
        )
    }
}

/**
 * A 50dp full-width bar with 16dp side padding. The back icon is left-aligned inside an inner row,
 * and the elevation parameter is not read anywhere in the body.
 */
@Composable
internal fun TopBar(
    modifier: Modifier = Modifier,
    onBack: () -> Unit,
    elevation: Float = 0f
) {
    // It is remembered so the icon keeps the same interaction source across recompositions. With
    // indication set to null, a tap shows no ripple.
    val interactionSource = remember { MutableInteractionSource()}
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(50.dp)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Row(
            modifier = Modifier.fillMaxHeight(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The tap target is only the 28dp icon, not the whole bar. The icon is tinted white
            // whatever the drawable's own colour.
            Icon(
                painter = painterResource(R.drawable.back_svg),
                contentDescription = "back",
                modifier = Modifier
                    .size(28.dp)
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        onClick = onBack
                    ),
                tint = Color.White
            )
        }
    }
}
