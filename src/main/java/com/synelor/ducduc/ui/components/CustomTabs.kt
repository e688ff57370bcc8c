/*
 * Renders a horizontal row of text tabs with an animated indicator beneath and optional content
 * below. Each label writes its measured x position and width into shared lists. Once the selected
 * tab has a non-zero width, those numbers place the indicator, whose offset animates over 150 ms.
 * The caller owns the selected index: taps only call onTabSelected, and the look changes only when
 * a new selectedTabIndex is passed in. Two optional lists, indexed like tabs, add a count to a
 * label or draw a dot on it.
 */
package com.synelor.ducduc.ui.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.synelor.ducduc.ui.fonts.sourceHanBold
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.modifiers.noEffectClickable

/**
 * The modifier parameter styles only the indicator Box, which has no size or colour of its own, so
 * the indicator is visible only when that modifier sizes and fills it. columnModifier, rowModifier
 * and textModifier style the container, the row and every label.
 */
@Composable
fun CustomTabs(
    tabs: List<String>,
    color: Color = Color(0xFF3F3C44),
    modifier: Modifier = Modifier,
    rowModifier: Modifier = Modifier,
    textModifier:Modifier = Modifier,
    spacing: Dp = 24.dp,
    indicatorTop: Dp = 40.dp,
    textLineHeight: TextUnit = TextUnit.Unspecified,  // 字体行高
    verticalAlignment: Alignment.Vertical = Alignment.CenterVertically,  // 垂直对齐方式
    columnModifier: Modifier = Modifier,  // 列修饰符
    selectedTabIndex: Int = 0,
    onTabSelected: (index: Int) -> Unit = {},
    horizontalAlignment:Alignment.Horizontal = Alignment.Start,
    redDots: List<Int>? = null,  // 红点
    tabCounts: List<Int>? = null,   // 红点数字
    content: (@Composable (index: Int) -> Unit)? = null,

) {
    Column(
        modifier = columnModifier.fillMaxWidth(),
        verticalArrangement = Arrangement.SpaceAround,
        horizontalAlignment = horizontalAlignment,
    ) {
        // 记录每个标签的位置和宽度
        val tabPositions = remember(tabs.size) { mutableStateOf(MutableList(tabs.size) { 0f }) }
        val tabWidths = remember(tabs.size) { mutableStateOf(MutableList(tabs.size) { 0f }) }

        // 使用状态来检测标签是否已经测量完毕
        val tabsMeasured = remember { mutableStateOf(false) }

        // 使用Box来容纳 LazyRow 和动画的指示器
        Box(
            contentAlignment = Alignment.TopStart // 将指示器对齐到Box的左上角
        ) {
            LazyRow(
                modifier = rowModifier,
                horizontalArrangement = Arrangement.spacedBy(spacing),
                verticalAlignment = verticalAlignment, // 使用verticalAlignment参数
            ) {
                itemsIndexed(tabs) { index, text ->
                    // 计算红点数字量
                    val tabcount = tabCounts?.getOrNull(index)?: 0   //获取红点数量
                    // A count of 5 gives " 5" and 1200 gives " 999+". Zero, a negative value, a
                    // null list or an index past its end give an empty suffix, so the label stays
                    // as passed.
                    val counttext = if (tabcount > 0) " ${if ((tabCounts?.get(index)?: 0) > 999) "999+" else (tabCounts?.get(index)?: 0).toString()}"  else ""  //判断红点数量是否大于999  超过999显示999+

                    val tabText = "${text}${counttext}" // 结合原始文本和红点文本
                    Text(
                        text = tabText, // 使用结合后的文本
                        modifier = textModifier
                            .noEffectClickable {
                                // Only notifies the caller; nothing here changes selectedTabIndex.
                                onTabSelected(index)
                            }
                            .onGloballyPositioned { coordinates ->
                                // 记录标签的位置和宽度
                                tabPositions.value[index] = coordinates.positionInParent().x
                                tabWidths.value[index] = coordinates.size.width.toFloat()

                                // 如果当前是选中的标签并且已经测量完毕，标记为已测量
                                if (index == selectedTabIndex && coordinates.size.width > 0) {
                                    // Set only from the selected tab and never set back to false,
                                    // so after the first successful measurement the indicator
                                    // stays shown when other tabs are selected.
                                    tabsMeasured.value = true
                                }
                            }
                            .drawWithContent {
                                // Content is drawn first so the dot sits on top of the text. The
                                // dot is centred on the label's right edge, 3dp down, with a 3dp
                                // radius, so half of it extends past the label's bounds. It is
                                // independent of tabCounts, so a tab may show a dot, a count, both
                                // or neither.
                                drawContent() // 绘制文本内容

                                // 获取当前 Tab 的红点状态
                                val redDot = redDots?.getOrNull(index) ?: 0

                                // 如果 redDot 大于 0，在右上角绘制红色圆点
                                if (redDot > 0) {
                                    drawCircle(
                                        color = Color(0xFFFD3B31), // 红色圆点
                                        radius = 3.dp.toPx(), // 圆点半径
                                        center = Offset(
                                            x = size.width,  // 右边缘
                                            y = 3.dp.toPx()  // 上边缘
                                        )
                                    )
                                }
                            },
                        color = if (index == selectedTabIndex) color else color.copy(alpha = 0.4f),
                        fontFamily = if (index == selectedTabIndex) sourceHanBold else sourceHanRegular,
                        lineHeight = textLineHeight, // 设置字体行高
                    )
                }
            }


            // 当标签测量完毕且不为空时再显示指示器
            if (tabsMeasured.value && tabPositions.value.isNotEmpty() && selectedTabIndex < tabPositions.value.size) {
                // The indicator appears only after a measurement exists and the index is below the
                // list size; otherwise only the row and the content show.
                val selectedTabPosition = tabPositions.value[selectedTabIndex]
                // The target offset is the tab's centre minus 11dp, which centres an indicator
                // 22dp wide like the preview's. With x = 100px, width = 60px and density 2, that
                // is 100 + 30 − 22 = 108px, or 54dp. The bar sits indicatorTop below the Box's top
                // because the padding is applied before the caller's modifier sizes it.
                val selectedTabWidth = tabWidths.value[selectedTabIndex]

                // 使用animateDpAsState来确保转换为Dp类型
                val indicatorOffset by animateDpAsState(
                    targetValue = with(LocalDensity.current) {
                        (selectedTabPosition + selectedTabWidth / 2 - 11.dp.toPx()).toDp() // 转换Px到Dp
                    },
                    animationSpec = tween(durationMillis = 150, easing = FastOutSlowInEasing),
                    label = "indicatorAnimation"
                )

                // 添加指示器 Box
                Box(
                    modifier = Modifier
                        .offset(x = indicatorOffset, y = 0.dp) //计算偏移量
                        .padding(top = indicatorTop)
                        .then(modifier) // 应用传递进来的修饰符
                )
            }

        }
        // 在选项卡内容下方添加内容的显示
        content?.invoke(selectedTabIndex)
    }
}

/**
 * Previews one tab on a red column with a 22 by 4 dp green rounded indicator.
 */
@Preview(showBackground = true)
@Composable
fun CustomTabsPreview() {

    CustomTabs(
        tabs = listOf("测试"),
        // 指示器修饰符，设置指示器的尺寸和背景色
        modifier = Modifier
            .width(22.dp)
            .height(4.dp)
            .background(Color(0xFF19D500), RoundedCornerShape(8.dp)),
        columnModifier = Modifier.background(Color.Red)
    )
}
