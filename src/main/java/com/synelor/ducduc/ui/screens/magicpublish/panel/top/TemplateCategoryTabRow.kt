/*
 * Draws a horizontally scrollable row of tabs, one per template group and labelled with its tag
 * label, with a lime rounded bar under the selected tab. Each label records its laid-out width in
 * a remembered map keyed by tab index, and the indicator reads that map so the bar matches the
 * selected label's width rather than the full tab. The caller owns the selection: taps only report
 * the tapped index through onSwitchTab.
 */
package com.synelor.ducduc.ui.screens.magicpublish.panel.top

import androidx.compose.foundation.layout.Box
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.synelor.ducduc.network.response.TemplateGroup
import com.synelor.ducduc.ui.components.ducduc.DucDucScrollableTabRow
import com.synelor.ducduc.ui.components.ducduc.ducDucTabIndicatorOffset
import com.synelor.ducduc.ui.fonts.sourceHanBold
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.theme.textDefaultColor

/**
 * A null list counts as empty. With no groups and showWhenEmpty false, nothing is composed.
 */
@Composable
fun TemplateCategoryTabRow(
    taggedTemplates: List<TemplateGroup>?,
    selectedIndex: Int,
    enabled: Boolean,
    showWhenEmpty: Boolean,
    modifier: Modifier = Modifier,
    onSwitchTab: (index: Int) -> Unit,
) {
    val tabs = taggedTemplates.orEmpty()
    if (tabs.isNotEmpty() || showWhenEmpty) {
        // Measured label widths per tab index; the indicator is sized to the selected label.
        val textSizeList = remember { mutableMapOf<Int, Float>() }
        DucDucScrollableTabRow(
            selectedTabIndex = selectedIndex,
            modifier = modifier
                .padding(horizontal = 6.dp)
                .fillMaxWidth(),
            backgroundColor = Color.Transparent,
            edgePadding = 0.dp,
            indicator = {
                if (textSizeList.keys.contains(selectedIndex) && selectedIndex < it.size) {
                    // The bar is drawn only after the selected label has been measured and its
                    // index is within the tab positions. Otherwise the indicator slot gets an
                    // empty Box.
                    Box(Modifier.ducDucTabIndicatorOffset(it[selectedIndex]).height(3.dp)
                        .drawBehind {
                            // The stored width comes from the text layout alone, so it excludes
                            // the label's 16dp horizontal padding.
                            val textWidth = textSizeList[selectedIndex] ?: size.width
                            // The bar is centred in the tab's indicator box. For example, a 120px
                            // box with an 80px label puts the bar from x=20 to x=100.
                            drawRoundRect(
                                color = Color(0xFFB2EA19),
                                topLeft = Offset((size.width - textWidth) / 2, 0f),
                                size = Size(textWidth, size.height),
                                cornerRadius = CornerRadius(8f, 8f)
                            )
                        })
                } else {
                    Box {

                    }
                }
            },
            divider = {}
        ) {
            tabs.forEachIndexed { idx, category ->
                val isSelected = idx == selectedIndex
                // A selected tab uses bold 13sp text at full alpha, and other tabs use regular
                // 12sp text at 40% alpha. A label's width therefore changes when its selection
                // changes.
                val textFontFamily = if (isSelected) sourceHanBold else sourceHanRegular
                Box(
                    modifier = Modifier
                        .noEffectClickable { onSwitchTab(idx) }
                        .padding(vertical = 4.dp)
                        .height(26.dp)
                        .wrapContentWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    // The width is re-recorded on every layout. The map is a plain map, so writing
                    // to it does not schedule recomposition.
                    Text(
                        text = category.tag.label,
                        modifier = Modifier.padding(horizontal = 16.dp),
                        color = textDefaultColor.copy(alpha = if (isSelected) 1f else 0.4f),
                        fontSize = if (isSelected) 13.sp else 12.sp,
                        fontFamily = textFontFamily,
                        lineHeight = 20.sp,
                        onTextLayout = {
                            textSizeList[idx] = it.size.width.toFloat()
                        }
                    )
                }
            }
        }
    }
}
