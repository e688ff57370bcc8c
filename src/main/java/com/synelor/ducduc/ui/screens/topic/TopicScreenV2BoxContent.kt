/*
 * Builds the topic screen body as a BackdropLayout with TopicTopBarContent as the back layer and
 * TopicColumnContent as the front layer, padded above a bottom strip. When the user participates
 * in the topic, a create bar is drawn in that strip. The class only holds the state and view
 * models it is given and passes them down to those two composables. Content must run inside a
 * BoxScope because the bar uses align. Tapping the bar stores the topic in SharedViewModel, clears
 * the remix target and opens the model selection sheet.
 */
package com.synelor.ducduc.ui.screens.topic

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

import com.synelor.ducduc.R
import com.synelor.ducduc.network.response.TopicInfo
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.BackdropLayout
import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefreshState
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.theme.commonButtonColor
import com.synelor.ducduc.ui.theme.radiusAllShape
import com.synelor.ducduc.ui.theme.textDefaultColor

import kotlinx.coroutines.CoroutineScope

class TopicScreenV2BoxContent(
    private val topic: TopicInfo?, private val bottomPadding: Float,
    private val topPadding: Float, private val coroutineScope: CoroutineScope,
    private val pagerState: PagerState, private val selectedTab: MutableIntState,
    private val viewModel: TopicViewModel, private val pullRefreshState: UltraSwipeRefreshState,
    private val topicId: String, private val strokeColor: Color,
    private val scrollStates: List<LazyStaggeredGridState>, private val navController: NavController,
    private val sharedViewModel: SharedViewModel, private val mutationViewModel: MutationViewModel
) {
    /**
     * Runs as an extension on the caller's BoxScope, so the outer Box and the bottom bar are
     * siblings in the caller's Box rather than nested in each other.
     */
    @Composable
    fun BoxScope.Content() {
        // The bottom padding equals the bar height set below, so the backdrop ends where the bar
        // begins. The padding is applied whether or not the bar is shown.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = bottomPadding.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // The peek height adds the fixed 56dp bar height to the top inset. For example, a
            // topPadding of 24f gives 80.dp.
            BackdropLayout(
                peekHeight = (56 + topPadding).dp,
                backLayerPadding = 24.dp,
                backLayerContent = { showTopBar, _ ->
                    Box {
                        // Passes on the showTopBar flag that BackdropLayout supplies to this
                        // lambda. The lambda's second parameter is ignored.
                        TopicTopBarContent(
                            topPadding = topPadding.dp,
                            topic = topic,
                            navController = navController,
                            viewModel = viewModel,
                            showTopBar = showTopBar
                        )
                    }
                },
                frontLayerContent = { TopicColumnContent(
                    coroutineScope = coroutineScope,
                    pagerState = pagerState,
                    selectedTab = selectedTab,
                    viewModel = viewModel,
                    pullRefreshState = pullRefreshState,
                    topicId = topicId,
                    strokeColor = strokeColor,
                    scrollStates = scrollStates,
                    topic = topic,
                    navController = navController,
                    sharedViewModel = sharedViewModel,
                    mutationViewModel = mutationViewModel
                ) },
            )
        }
        // The bar is skipped when topic is null or userParticipate is anything other than true.
        if (topic?.userParticipate == true) {
            // Aligned to the bottom of the caller's Box and sized to bottomPadding, so it fills
            // exactly the strip reserved by the padding above.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(bottomPadding.dp)
                    .align(Alignment.BottomCenter),
                contentAlignment = Alignment.TopStart
            ) {
                // Because content is aligned TopStart, the hairline divider sits on the top edge
                // of the strip and separates it from the backdrop.
                HorizontalDivider(
                    thickness = 0.5f.dp,
                    color = Color.Black.copy(0.05f)
                )
                // The padding comes before noEffectClickable in the chain, so the 16dp side
                // margins are not tappable. Only the 48dp-high button area responds to taps.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .align(Alignment.Center)
                        .noEffectClickable {
                            // The topic is set first, and the remix target is then cleared. This
                            // way the sheet opens for this topic without a remix target left over
                            // from an earlier action.
                            sharedViewModel.setCurTopic(topic)
                            sharedViewModel.currentRemixTargetInfo = null
                            sharedViewModel.modelSelectSheetVisible = true
                        }
                        .background(commonButtonColor, radiusAllShape)
                        .height(48.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(R.string.go_create),
                        color = textDefaultColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
        }
    }
}
