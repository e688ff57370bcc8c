/*
 * Draws a horizontally scrollable row of text tabs with an underline sized to the selected tab's
 * text instead of the whole tab cell. Each tab's Text reports its measured pixel width into a
 * remembered map during layout, and the indicator lambda reads that map to center a rounded bar of
 * that width under the selected tab. The caller owns selection through selectedIndex; clicks only
 * report the index and title back through the optional callback.
 */
package com.synelor.ducduc.ui.components.atoms

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.synelor.ducduc.ui.components.ducduc.DucDucScrollableTabRow
import com.synelor.ducduc.ui.components.ducduc.DucDucTabPositions
import com.synelor.ducduc.ui.components.ducduc.ducDucTabIndicatorOffset
import com.synelor.ducduc.ui.fonts.SourceHanBold
import com.synelor.ducduc.ui.fonts.SourceHanRegular
import com.synelor.ducduc.ui.fonts.RubikMedium
import com.synelor.ducduc.ui.fonts.RubikSemiBold
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.theme.TabIndicatorDefaultColorNew
import com.synelor.ducduc.ui.theme.TextDefaultColor

@Composable
fun ScrollableTabs(
    tabs: List<String>,
    selectedIndex: Int = 0,
    onTabSelected: ((Int, String) -> Unit)? = null,
) {
    val localContext = LocalContext.current
    val displayMetrics = localContext.resources.displayMetrics

    // Measured text width per tab index, used to size the indicator
    val textWidths = remember { mutableMapOf<Int, Float>() }

    Row(
        verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start
    ) {
        // The row is set up with a transparent background, no edge padding and an empty divider,
        // so only the tabs and the custom indicator are drawn.
        DucDucScrollableTabRow(
            selectedTabIndex = selectedIndex,
            modifier = Modifier
                .padding(horizontal = 6.dp)
                .fillMaxWidth(),
            backgroundColor = Color.Transparent, // Disables default background
            edgePadding = 0.dp, // Disables default edge padding
            indicator = { tabPositions: List<DucDucTabPositions> ->
                if (textWidths.keys.contains(selectedIndex) && selectedIndex < tabPositions.size) {
                    // This branch runs only once the selected tab's text width has been recorded
                    // and the index fits in tabPositions; otherwise the empty Box below is used
                    // and no bar shows.
                    Box(
                        modifier = Modifier
                            .ducDucTabIndicatorOffset(tabPositions[selectedIndex])
                            .height(3.dp)
                            .drawBehind {
                                // If the width entry is missing, the bar falls back to the full
                                // tab width and startX becomes 0.
                                val floatValue = textWidths[selectedIndex] ?: size.width
                                // The bar is centered in the tab cell: for a 120px cell and 80px
                                // of text, startX is 20, so the bar spans 20 to 100px.
                                val startX = (size.width - floatValue) / 2
                                // The height comes from the 3dp Box height; the corner radius is
                                // 8px.
                                drawRoundRect(
                                    color = TabIndicatorDefaultColorNew,
                                    topLeft = Offset(startX, 0f),
                                    size = Size(floatValue, size.height),
                                    cornerRadius = CornerRadius(8f, 8f)
                                )
                            })
                } else {
                    Box {}
                }
            },
            divider = {},
        ) {
            // Each tab gets its own index, which keys both the width map and the callback.
            tabs.forEachIndexed { index, tabTitle ->
                var fontFamily = SourceHanRegular
                if (index == selectedIndex) fontFamily = SourceHanBold

                // Selection controls both the text opacity and its weight.
                val isTabSelected = index == selectedIndex

                // Keyed on the callback, index and title, so the lambda is rebuilt only when one
                // of them changes.
                val onClick: () -> Unit = remember(onTabSelected, index, tabTitle) {
                    {
                        // With a null callback, a tap does nothing.
                        onTabSelected?.invoke(index, tabTitle)
                    }
                }

                Box(
                    modifier = Modifier
                        .noEffectClickable(
                            onClick = onClick
                        )
                        .padding(vertical = 4.dp)
                        .height(26.dp)
                        .wrapContentWidth(),
                    contentAlignment = Alignment.Center,
                ) {
                    val tabTitle = tabTitle ?: ""

                    // Unselected text is drawn at 40% opacity. onTextLayout stores the text's own
                    // width, without the 16dp side padding, and overwrites the entry on each
                    // layout.
                    Text(
                        text = tabTitle,
                        modifier = Modifier.padding(horizontal = 16.dp),
                        color = TextDefaultColor.copy(if (isTabSelected) 1f else 0.4f),
                        fontSize = 14.sp,
                        fontFamily = if (isTabSelected) RubikSemiBold else RubikMedium,
                        lineHeight = 14.sp,
                        onTextLayout = { textLayoutResult ->
                            textWidths[index] = textLayoutResult.size.width.toFloat()
                        }
                    )
                }
            }
        }
    }
}
