/*
 * Shows a credit balance and its usage history on a backdrop layout. The back layer holds the
 * balance header and the front layer holds a list of history entries with pull-to-refresh.
 * CurrencyScreen starts a balance refresh on SharedViewModel and a history load on
 * CurrencyViewModel, then passes the view model to Content. Header gets its own SharedViewModel
 * through hiltViewModel. Content asks for the next page when the list can no longer scroll
 * forward. Header moves and fades its balance card as the backdrop progress changes.
 */
package com.synelor.ducduc.ui.screens.currency

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.network.response.CurrencyHistoryItem
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.EmptyContent
import com.synelor.ducduc.ui.components.atoms.BackdropLayout
import com.synelor.ducduc.ui.components.atoms.CommonLayout
import com.synelor.ducduc.ui.components.atoms.pullrefresh.NestedScrollMode
import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefresh
import com.synelor.ducduc.ui.components.atoms.pullrefresh.ClassicRefreshFooter
import com.synelor.ducduc.ui.components.atoms.pullrefresh.ClassicRefreshHeader
import com.synelor.ducduc.ui.components.atoms.pullrefresh.rememberUltraSwipeRefreshState
import com.synelor.ducduc.ui.fonts.aDLaM
import com.synelor.ducduc.ui.fonts.sourceHanBold
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.localColon
import com.synelor.ducduc.ui.localIsOversea
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.screens.profile.scrollBehavior
import com.synelor.ducduc.ui.theme.taskMeTuCoin
import com.synelor.ducduc.ui.theme.textDefaultColor
import com.synelor.ducduc.ui.theme.textMainColor
import com.synelor.ducduc.utils.formatNumberWithUnit
import kotlinx.coroutines.launch

// 算力页面
private const val frontLayerHeight = 170
/** 算力页面主入口 */
@Composable
fun CurrencyScreen(
    navController: NavController,
    topPadding: Dp = 0.dp,
    sharedViewModel: SharedViewModel = hiltViewModel<SharedViewModel>(),
    viewModel: CurrencyViewModel = hiltViewModel()
) {

    // Keyed on Unit, so this runs once when the screen enters composition and not on later
    // recompositions. It is kept apart from the history effect so the two loads start
    // independently.
    LaunchedEffect(Unit) {
        sharedViewModel.updateCurrency()
    }

    // The initial load passes true, the same argument pull-to-refresh uses, while paging from the
    // list passes false.
    LaunchedEffect(Unit) {
        viewModel.getHistory(true)
    }

    CommonLayout {
        Image(
            painter = painterResource(R.drawable.task_detail_bg),
            contentDescription = null,
            contentScale = ContentScale.FillBounds,
            modifier = Modifier
                .fillMaxSize(),
        )
        // peekHeight is the 50dp title bar plus topPadding, so at rest only the title bar shows
        // above the front layer. Header's cHeight relies on the same two values.
        BackdropLayout(
            peekHeight = 50.dp + topPadding,
            frontLayerContent = {
                Content(viewModel)
            },
            backLayerContent = { progress, _ ->
                Header(topPadding, progress, navController)
            }
        )
    }

}
// 构建算力历史列表
@Composable
internal fun Content(viewModel: CurrencyViewModel) {
    Column() {
        val coroutineScope = rememberCoroutineScope()
        val refreshState = rememberUltraSwipeRefreshState()
        val listState = rememberLazyListState()
        // The effect restarts whenever canScrollForward flips, so a new page is asked for each
        // time the list reaches its end. It also runs once on first composition, when a short or
        // unattached list cannot scroll. The hasMore and isLoadingMore checks keep it from firing
        // past the last page or during a load.
        LaunchedEffect(listState.canScrollForward) {
            val shouldLoadMore = !listState.canScrollForward
            if (shouldLoadMore && viewModel.hasMore && !viewModel.isLoadingMore) {
                viewModel.getHistory(false)
            }
        }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp)
                .padding(bottom = 32.dp)
        ) {
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(20.dp))
                    .fillMaxWidth()
                    .background(Color.White)
                    .wrapContentHeight()
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp)
                        .padding(top = 24.dp)
                ) {
                    // 标题
                    Text(
                        text = stringResource(R.string.usage_history),
                        fontSize = 14.sp,
                        color = textDefaultColor,
                        fontFamily = sourceHanBold,
                        lineHeight = 14.sp,
                    )

                    // Pull-to-refresh reloads the history with true. Paging is driven by the
                    // listState effect above, which is why onLoadMore is empty.
                    UltraSwipeRefresh(
                        state = refreshState,
                        onRefresh = {
                            coroutineScope.launch {
                                // isRefreshing is cleared right after getHistory(true) returns, so
                                // the header indicator lasts for the whole load only if that call
                                // suspends until the data is in.
                                refreshState.isRefreshing = true
                                viewModel.getHistory(true)
                                refreshState.isRefreshing = false
                            }
                        },
                        onLoadMore = {},
                        headerScrollMode = NestedScrollMode.FixedContent,
                        footerScrollMode = NestedScrollMode.Translate,
                        refreshEnabled = true,
                        headerIndicator = {
                            ClassicRefreshHeader(it)
                        },
                        footerIndicator = {
                            ClassicRefreshFooter(it)
                        }
                    ) {
                        // 列表
                        if (viewModel.history.isNotEmpty()) {
                            // This list shares listState with the paging effect above, so
                            // scrolling it to the end is what triggers the next page.
                            LazyColumn(
                                modifier = Modifier
                                    .padding(top = 18.dp)
                                    .fillMaxSize(),
                                state = listState,
                                contentPadding = PaddingValues(bottom = 32.dp),
                                verticalArrangement = Arrangement.spacedBy(
                                    12.dp
                                )
                            ) {
                                // Rows are built by index, so each one reads the current history
                                // list on recomposition.
                                items(viewModel.history.size) {
                                    CurrencyListItem(viewModel.history[it])
                                }
                                // The footer item always sits after the last history row.
                                item {
                                    with(CurrencyFooterItem(viewModel)) { invoke() }
                                }
                            }
                        } else {
                            // With no history the list is not composed at all, but the refresh
                            // wrapper stays, so pull-to-refresh still works on the empty view.
                            EmptyContent()
                        }
                    }
                }
            }
        }
    }
}

// 构建顶部用户信息
@Composable
internal fun Header(
    topPadding: Dp,
    progress: Float = 0f,
    controller: NavController? = null,
    sharedViewModel: SharedViewModel = hiltViewModel<SharedViewModel>(),
) {
    // cHeight is how far the balance card travels when the backdrop is fully revealed. For
    // example, with topPadding 24dp it is 170 - 24 - 50 = 96dp.
    val cHeight = (frontLayerHeight.dp - topPadding) - 50.dp

    // Doubling progress makes the card finish fading halfway through the backdrop. Progress 0.25
    // gives expand 0.5 and collapse 0.5. Any progress from 0.5 up gives expand 1 and collapse 0.
    val expand = (2 * progress).coerceIn(0f, 1f)
    val collapse = 1 - expand


    // The offset is negative, so the card moves up in proportion to progress. Progress 0.5 with
    // cHeight 96dp gives -48dp. pY and collapse are handed to scrollBehavior below.
    val pY = -(cHeight * progress)

    val context = LocalDensity.current
    Column(
        modifier = Modifier
            .statusBarsPadding(),
    ) {
        // Fixed 50dp title bar. cHeight and peekHeight both subtract or add this same
        // height.
        Box(modifier = Modifier.fillMaxWidth().height(50.dp).padding(horizontal = 16.dp)) {
            Image(
                painter = painterResource(R.drawable.ic_top_back),
                contentDescription = stringResource(R.string.go_back),
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .size(32.dp)
                    .noEffectClickable {
                        // With a null controller, which is the default, tapping back does nothing.
                        controller?.navigateUp()
                    }
            )
            Text(
                text = stringResource(R.string.usage_history_title),
                fontSize = 16.sp,
                color = textDefaultColor,
                fontFamily = sourceHanBold,
                modifier = Modifier.align(Alignment.Center),
                lineHeight = 21.sp
            )
        }

        // Only this column gets scrollBehavior, so the title bar above stays fixed while the
        // balance card moves.
        Column(
            modifier = Modifier
                .padding(horizontal = 12.dp)
                .padding(bottom = 16.dp)
                .fillMaxWidth()
                .scrollBehavior(pY, collapse)
        ) {
            Column(
                modifier = Modifier
                    .padding(horizontal = 12.dp)
                    .padding(bottom = 16.dp)
            ) {
                Row(
                    modifier = Modifier.clip(RoundedCornerShape(20.dp)).background(textMainColor)
                        .padding(4.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Image(
                        painter = painterResource(R.drawable.coin),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        contentScale = ContentScale.Fit,
                    )
                    Text(
                        text = stringResource(R.string.my_credits),
                        color = taskMeTuCoin,
                        fontSize = 12.sp,
                        fontStyle = FontStyle.Normal,
                        fontFamily = sourceHanMedium,
                    )
                }
                // The balance is read from SharedViewModel on each recomposition, so it updates
                // when updateCurrency changes it. It is formatted according to the oversea flag.
                val currency = sharedViewModel.currency
                val showOversea = localIsOversea.current
                Text(
                    text = formatNumberWithUnit(currency, showOversea),
                    fontSize = 46.sp,
                    lineHeight = 46.sp,
                    fontFamily = aDLaM,
                    maxLines = 1,
                )
                // A missing "present" entry shows as 0 rather than failing.
                val present = sharedViewModel.currencyUsageDetails.getOrDefault("present", 0L)
                // The label is built from the localized bonus word, the locale's colon and the raw
                // number, with no unit formatting, unlike the balance above.
                Text(
                    text = stringResource(R.string.bonus) + localColon.current + " " + present,
                    color = Color(0xFF101010),
                    lineHeight = 14.sp,
                    fontSize = 12.sp,
                    fontFamily = sourceHanMedium,
                )
            }
        }
    }
}

@Composable
internal fun CurrencyListItem(item: CurrencyHistoryItem) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) lets the name and time take all the width left over, which pushes the amount
        // to the right edge.
        Column(
            modifier = Modifier.weight(1f)
        ) {
            Text(
                text = item.name,
                fontSize = 14.sp,
                color = textDefaultColor,
                fontFamily = sourceHanMedium,
                lineHeight = 14.sp,
            )
            Spacer(modifier = Modifier.height(6.dp))
            Text(
                text = item.time,
                fontSize = 12.sp,
                color = textDefaultColor.copy(alpha = 0.6f),
                fontFamily = sourceHanMedium,
                lineHeight = 12.sp,
            )
        }
        // Only positive amounts get a leading "+". Negative values keep their own minus sign and
        // zero gets neither, so 5 shows "+5", -3 shows "-3" and 0 shows "0".
        Text(
            text = (if (item.number > 0) "+" else "") + item.number,
            fontSize = 14.sp,
            color = textDefaultColor,
            fontFamily = sourceHanMedium,
            lineHeight = 14.sp,
        )
    }
}
