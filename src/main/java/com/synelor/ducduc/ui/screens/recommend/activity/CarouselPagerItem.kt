/*
 * Draws one page of a looping carousel of play activities: the page number is wrapped onto the
 * content list, and the card shows the cover image with a top-right badge holding the content's
 * degree count. While the pager scrolls, the graphics layer squeezes each card vertically by its
 * distance from the centred page. A tap on a side card only scrolls it to the centre. A tap on the
 * centred card reports the click, then either sends a logged-out user to phone login or stores the
 * content in the recommend view model.
 */
package com.synelor.ducduc.ui.screens.recommend.activity

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.network.response.PlayContent
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.DucDucImage
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.LocalIsOversea
import com.synelor.ducduc.ui.screens.recommend.RecommendViewModel
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.utils.ReportClickActivity
import com.synelor.ducduc.utils.formatNumberWithUnit
import com.synelor.ducduc.utils.navigateSafely
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.absoluteValue

// 处理轮播item
@OptIn(ExperimentalFoundationApi::class)
internal class CarouselPagerItem(
    private val contents: List<PlayContent>,
    private val pagerState: PagerState,
    private val scope: CoroutineScope,
    private val sharedViewModel: SharedViewModel,
    private val navController: NavController,
    private val recommendViewModel: RecommendViewModel,
) {

    @Composable
    operator fun invoke(pagerScope: PagerScope, page: Int) {
        // The pager can have more pages than there are contents, so the page is wrapped onto the
        // list, e.g. with 3 contents, page 7 shows index 1.
        val index = page % contents.size
        val content = contents[index]
        Column(modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // Only the centred page acts on a tap, so tapping a neighbour first brings it to
                // the centre and does nothing else.
                if (pagerState.currentPage != page) {
                    scope.launch { pagerState.animateScrollToPage(page) }
                    return@clickable
                }
                // The click is reported before the login check, so taps by logged-out users are
                // still reported.
                ReportClickActivity(content)
                // With no signed-in user, the content is not stored and the user is routed to
                // phone login instead.
                if (sharedViewModel.me == null) {
                    navController.navigateSafely("PHONE_LOGIN")
                    return@clickable
                }
                recommendViewModel.curPlayActivityContent = content
            }
            .graphicsLayer {
                // This is the distance in pages from the centre, including the drag fraction, e.g.
                // currentPage 2, fraction 0.3, page 3 gives |2 - 3 + 0.3| = 0.7.
                val pageOffset =
                    (pagerState.currentPage - page + pagerState.currentPageOffsetFraction).absoluteValue
                // Clamping keeps cards one or more pages away at the minimum size, so v runs from
                // 0 at the edges to 1 at the centre.
                val v = 1f - pageOffset.coerceIn(0f, 1f)
                val itemHeight = androidx.compose.ui.unit.lerp(240.dp, 275.dp, v)
                // Continuing the example, v = 0.3 gives a height of 240 + 35 × 0.3 = 250.5dp and
                // scaleY ≈ 0.91, while the centred card keeps scale 1. Only the drawing is scaled,
                // not the layout size.
                scaleY = itemHeight / 275.dp
            }
            .clip(RoundedCornerShape(36.dp))) {
            Box(modifier = Modifier.fillMaxSize()) {
                // When v2 or homeCover is null, an empty string is passed instead of a prefixed
                // URL.
                DucDucImage(
                    content.style.v2?.homeCover?.let { urlPrefix + it } ?: "",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )

                Row(
                    modifier = Modifier
                        .padding(12.dp)
                        .align(Alignment.TopEnd),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    Image(
                        painter = painterResource(R.drawable.gameboy),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp, 11.dp),
                        contentScale = ContentScale.FillBounds
                    )

                    // The number format depends on the LocalIsOversea composition local read here.
                    Text(
                        formatNumberWithUnit(content.degree, LocalIsOversea.current),
                        color = Color.White,
                        fontSize = 10.sp,
                        fontFamily = sourceHanMedium,
                        lineHeight = 16.sp
                    )
                }
            }
        }
    }
}
