/*
 * Builds one tab for each prompt category in the view model's prompts list. The tab for the
 * current pager page is selected and uses the medium font, and every other tab uses the regular
 * font. Tapping a tab launches a jump to its page in the given coroutine scope. Each tab's text
 * reports its laid-out pixel width into textWidths under its own index, and TabIndicatorContent
 * reads that map to size the underline, so both need the same map and pager state. If prompts
 * holds null, no tabs are emitted.
 */
package com.synelor.ducduc.ui.components.sheets

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalPagerApi::class)
class TabsContent(
    private val hiltViewModel: PromptSheetViewModel,
    private val pagerState: PagerState,
    private val fontHeight: Float,
    private val pageScope: CoroutineScope,
    private val paddingSide: Float,
    private val textWidths: MutableMap<Int, Float>
) {
    /**
     * Each tab is fontHeight plus 4dp tall and has another 4dp of padding below. For example,
     * fontHeight 20 gives a 24dp tab.
     */
    @Composable
    operator fun invoke() {
        //属性分类tab菜单
        hiltViewModel.prompts.value?.forEachIndexed { index, item ->
            val titleFont =
                if (index == pagerState.currentPage) sourceHanMedium else sourceHanRegular
            // The selection picks selectedContentColor or unselectedContentColor, which is the
            // same colour with CC alpha, about 80% opacity.
            val isSelected = index == pagerState.currentPage
            // scrollToPage is a suspend call, so it runs in pageScope and jumps without animation.
            // The width stored in onTextLayout is the text layout's own width, which leaves out
            // the side padding of paddingSide minus 16dp. That is why the underline matches the
            // glyphs rather than the whole padded tab.
            Tab(
                selected = isSelected,
                onClick = { pageScope.launch { pagerState.scrollToPage(index) } },
                modifier = Modifier
                    .padding(
                        start = 0.dp,
                        top = 0.dp,
                        end = 0.dp,
                        bottom = (2 * 2).dp,
                    )
                    .height((2 * 2).dp + fontHeight.dp)
                    .wrapContentWidth(),
                text = {
                    val text = item.ui ?: ""
                    Text(
                        text = text,
                        modifier = Modifier
                            .padding(
                                start = paddingSide.dp - 4.dp * 4,
                                top = 0.dp,
                                end = paddingSide.dp - 4.dp * 4,
                                bottom = 0.dp
                            ),
                        fontSize = 14.sp,
                        fontFamily = titleFont,
                        lineHeight = 14.sp * 1.1f,
                        onTextLayout = {
                            textWidths[index] = it.size.width.toFloat()
                        }
                    )
                },
                selectedContentColor = Color(0xFF3F3C44),
                unselectedContentColor = Color(0xCC3F3C44),
            )
        }
    }
}
