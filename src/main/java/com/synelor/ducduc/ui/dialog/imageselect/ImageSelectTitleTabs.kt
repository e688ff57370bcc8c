/*
 * Draws a horizontal, scrollable row of fixed-width tabs, and below it an optional content slot
 * for the selected tab. The caller owns the selection: it passes `selectedTab` in and gets clicks
 * back through `onTabSelected`, so a tap changes the look only once the caller recomposes with the
 * new index. Only the first tab has an arrow icon, which animates between pointing down and
 * pointing up based on `isShowAlbums`. Every tab also records its measured x offset and width into
 * state lists and raises a flag once the selected tab has a non-zero width.
 */
package com.synelor.ducduc.ui.dialog.imageselect

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.synelor.ducduc.R
import com.synelor.ducduc.ui.fonts.sourceHanBold
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.modifiers.noEffectClickable

/**
 * 可扩展的标签按钮组件
 *
 * @param tabs 必传参数，标签文本列表
 * @param isShowAlbums 是否显示相册文件夹（必要参数，用于控制第一个标签的箭头旋转）
 * @param color 选中标签的文字和箭头颜色
 * @param selectBgColor 选中标签的背景颜色
 * @param modifier 可选参数，LazyRow 的 Modifier
 * @param textModifier 文字 Modifier
 * @param spacing 标签间距 (dp)
 *
 * @param textLineHeight 文字行高
 * @param verticalAlignment 垂直对齐方式
 * @param contentModifier 外层容器 Modifier
 * @param selectedTab 选中的标签索引
 * @param onTabSelected 标签选中回调
 * @param horizontalAlignment 外层容器的水平对齐方式
 * @param selectedContent 标签栏下方要插入的内容，参数为选中标签索引（可选）
 */
@Composable
fun ImageSelectTitleTabs(
    tabs: List<String>,
    isShowAlbums: Boolean,
    color: Color = Color(0xFF3F3C44),
    selectBgColor: Color = Color(0xFF101010),
    modifier: Modifier = Modifier,
    textModifier: Modifier = Modifier,
    spacing: Dp = 8.dp,
    textLineHeight: TextUnit = TextUnit.Unspecified,
    verticalAlignment: Alignment.Vertical = Alignment.CenterVertically,
    contentModifier: Modifier = Modifier,
    selectedTab: Int = 0,
    onTabSelected: (Int) -> Unit = {},
    horizontalAlignment: Alignment.Horizontal = Alignment.CenterHorizontally,
    selectedContent: (@Composable (selectedIndex: Int) -> Unit)? = null
) {
    // The column puts the tab strip first and the optional `selectedContent` after it, and
    // `Arrangement.SpaceAround` shares any extra height that `contentModifier` gives between them.
    Column(
        contentModifier,
        verticalArrangement = Arrangement.SpaceAround,
        horizontalAlignment = horizontalAlignment
    ) {
        // 状态用于记录每个标签的位置和宽度
        var tabPositions by remember(tabs.size) { mutableStateOf(MutableList<Float>(tabs.size) { 0f }) }
        // Both lists are remembered with `tabs.size` as the key, so a change in tab count creates
        // new zero-filled lists. If the labels change but the count stays the same, the old
        // measurements are kept. Writes go into the same list object, so they do not replace the
        // state value.
        var tabWidths by remember(tabs.size) { mutableStateOf(MutableList<Float>(tabs.size) { 0f }) }
        
        // 使用 remember 来缓存测量状态
        var tabsMeasured by remember { mutableStateOf(false) }
        
        Box() {
            // `Arrangement.spacedBy(spacing)` adds gaps only between tabs, never before the first
            // or after the last. With the default 8.dp, three tabs take 3 × 120 + 2 × 8 = 376 dp.
            LazyRow(
                modifier = modifier,
                horizontalArrangement = Arrangement.spacedBy(spacing),
                verticalAlignment = verticalAlignment
            ) {
                // Each tab sits in a 120.dp box. The box gets the rounded `selectBgColor` pill
                // only when its index equals `selectedTab`. An out-of-range `selectedTab`
                // highlights no tab, and an empty `tabs` list draws nothing.
                itemsIndexed(tabs) { index, item ->
                Box(
                    modifier = Modifier
                        .width(120.dp)
                        .background(
                            color = if (index == selectedTab) selectBgColor else Color.Transparent,
                            shape = RoundedCornerShape(26.dp)
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // Index 0 wraps its label and arrow in a full-width Row, so its whole 120.dp
                    // box is clickable. The other tabs attach the click to the Text, so only the
                    // label's own bounds respond.
                    when (index) {
                        /**
                         * 第一个栏目的内容
                         */
                        0 -> {
                            val fontSize = 14.sp
                            // Selected tabs use `color` with the bold font, and unselected tabs
                            // use the fixed colour with the regular font. The `else` branch below
                            // follows the same rule.
                            val textColor = if (index == selectedTab) color else Color(0xFF101010)
                            val fontFamily = if (index == selectedTab) sourceHanBold else sourceHanRegular
                            
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .noEffectClickable(onClick = { onTabSelected(index) })
                                    .onGloballyPositioned { coordinates ->
                                        if (index < tabPositions.size) {
                                            // `positionInParent` is measured against the enclosing
                                            // 120.dp Box, not the LazyRow. The Row fills that box,
                                            // so this x is normally 0 and the width is the box
                                            // width in pixels.
                                            tabPositions[index] = coordinates.positionInParent().x
                                            tabWidths[index] = coordinates.size.width.toFloat()
                                            // 更新缓存状态
                                            if (index == selectedTab && coordinates.size.width > 0) {
                                                // `tabsMeasured` is remembered with no key, so once
                                                // it becomes true it stays true, even after
                                                // `tabs.size` changes.
                                                tabsMeasured = true
                                            }
                                        }
                                    },
                                horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = item,
                                    modifier = textModifier,
                                    color = textColor,
                                    fontSize = fontSize,
                                    fontFamily = fontFamily,
                                    lineHeight = textLineHeight
                                )
                                Spacer(modifier = Modifier.width(4.dp))
                                // The rotation goes through `animateFloatAsState`, so a change in
                                // `isShowAlbums` or in the selection turns the arrow over 200 ms
                                // instead of jumping. When index 0 is not selected, the target is
                                // 0° whatever `isShowAlbums` is.
                                Image(
                                    painter = painterResource(id = R.drawable.ic_title_tab_arrow),
                                    contentDescription = "展开/收起",
                                    modifier = Modifier
                                        .size(12.dp)
                                        // 旋转角度：选中且 isShowAlbums 时向上（180度），否则向下（0度）
                                        .rotate(
                                            animateFloatAsState(
                                                targetValue = if (index == selectedTab && isShowAlbums) 180f else 0f,
                                                animationSpec = tween(durationMillis = 200),
                                                label = "arrow_rotation"
                                            ).value
                                        ),
                                    colorFilter = ColorFilter.tint(if (index == selectedTab) color else Color(0xFF101010))
                                )
                            }
                        }

                        else -> {
                            // Unselected tabs at index 1 and above have no arrow. Their label is
                            // centred by the box's `contentAlignment`, and `textModifier` is
                            // applied before the click and measurement modifiers.
                            Text(
                                text = item,
                                modifier = textModifier
                                    .noEffectClickable(onClick = { onTabSelected(index) })
                                    .onGloballyPositioned { coordinates ->
                                        // 记录每个标签的位置和宽度
                                        if (index < tabPositions.size) {
                                            // Here x is the label's offset inside its centred box.
                                            // For example, at density 2 the box is 240 px wide, so
                                            // an 80 px label gives x = (240 − 80) / 2 = 80.
                                            tabPositions[index] = coordinates.positionInParent().x
                                            tabWidths[index] = coordinates.size.width.toFloat()
                                            // 更新缓存状态
                                            if (index == selectedTab && coordinates.size.width > 0) {
                                                tabsMeasured = true
                                            }
                                        }
                                    },
                                color = if (index == selectedTab) color else Color(0xFF101010),
                                fontSize = 14.sp,
                                fontFamily = if (index == selectedTab) sourceHanBold else sourceHanRegular,
                                lineHeight = textLineHeight
                            )
                        }
                    }
                }
                }
            }
            
        }
        
        // The slot gets the same `selectedTab` value that drives the highlight, so the content
        // matches the highlighted tab in every composition. When the slot is null, nothing is
        // drawn below the tabs.
        selectedContent?.invoke(selectedTab)
    }
}
