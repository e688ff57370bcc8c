/*
 * Draws the underline for the pager's current tab. It reads the current page from the PagerState
 * and looks up that page index in textWidths, the map a tab's text layout fills, as TabsContent
 * does. When the page is measured and has a tab position, a 2dp bar is offset to that tab;
 * otherwise an empty Box is emitted, so nothing shows until the first text layout has reported.
 */
package com.synelor.ducduc.ui.components.sheets

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import com.synelor.ducduc.ui.components.ducduc.DucDucTabPositions
import com.synelor.ducduc.ui.components.ducduc.ducDucTabIndicatorOffset

@OptIn(ExperimentalPagerApi::class)
class TabIndicatorContent(
    private val textWidths: MutableMap<Int, Float>,
    private val pagerState: PagerState
) {
    @Composable
    operator fun invoke(tabPositions: List<DucDucTabPositions>) {
        // Both checks guard the next lines: the width must already be in the map, and
        // tabPositions[currentPage] would throw for a page past the end of the list.
        if (pagerState.currentPage in textWidths.keys && pagerState.currentPage < tabPositions.size) {
            Box(
                modifier = Modifier
                    .ducDucTabIndicatorOffset(tabPositions[pagerState.currentPage])
                    .height(2.dp)
                    .drawBehind {
                        // The bar is drawn at draw time inside the 2dp Box, so its size comes from
                        // the Box's measured bounds.
                        drawIndicator(textWidths, pagerState, this)
                    }
            )
        } else {
            // Empty Box fills the indicator slot with nothing while no bar can be placed.
            Box(modifier = Modifier) {}
        }
    }

    // Centered bar as wide as the measured tab text, or the full tab if not measured yet
    private fun drawIndicator(
        textWidths: MutableMap<Int, Float>,
        pagerState: PagerState,
        drawScope: DrawScope
    ) {
        // Example: a tab 120px wide with text measured at 80px gives a bar 80px wide whose left
        // edge is at (120 - 80) / 2 = 20.
        val barWidth = textWidths[pagerState.currentPage] ?: drawScope.size.width
        drawScope.drawRect(
            color = Color(0xFF3F3C44),
            topLeft = Offset((drawScope.size.width - barWidth) / 2, 0f),
            size = Size(barWidth, drawScope.size.height)
        )
    }
}
