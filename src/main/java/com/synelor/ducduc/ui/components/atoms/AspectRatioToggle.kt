/*
 * Draws a pill-shaped switch for choosing between the "1:1" and "3:4" ratio strings, with a white
 * thumb that slides under the chosen label. The toggle keeps no selection of its own. The caller
 * passes selectedRatio in and must update it from onRatioSelected, as the preview does, or taps
 * change nothing. That one string drives both the thumb offset and each label's color, and both
 * animate over 300 ms.
 */
package com.synelor.ducduc.ui.components.atoms

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex

import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.theme.textDefaultColor

/**
 * These sizes set the thumb geometry: thumbWidth is 104/2 - 4 = 48dp, and after padding the thumb
 * is 32 - 2*4 = 24dp tall.
 */
private val containerWidth = 104.dp
private val containerHeight = 32.dp
private val paddingWidth = 4.dp

// 滑块宽度为容器一半减去内边距
private val thumbWidth = (containerWidth / 2) - paddingWidth

/**
 * 图片宽高比选择器
 * 尺寸104x32，4dp内边距，20%白色背景，白色圆角滑块
 *
 * @param selectedRatio 当前选择的比例 "1:1" 或 "3:4"
 * @param onRatioSelected 选择变化回调
 * @param modifier 修饰符
 */
@Composable
fun AspectRatioToggle(
    selectedRatio: String,
    onRatioSelected: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // 计算滑块动画位置
    val thumbOffset by animateDpAsState(
        targetValue = if (selectedRatio == "3:4") thumbWidth else 0.dp,
        animationSpec = tween(300),
        label = "thumbOffset"
    )

    // 容器背景
    Box(
        modifier = modifier
            .width(containerWidth)
            .height(containerHeight)
            .clip(RoundedCornerShape(containerHeight / 2))
            .background(Color.White.copy(alpha = 0.2f))
    ) {
        // 滑动的白色圆角指示器
        Box(
            modifier = Modifier
                .padding(paddingWidth)
                .width(thumbWidth)
                .fillMaxHeight()
                .offset(x = thumbOffset)
                .background(Color.White, RoundedCornerShape(containerHeight / 2))
                .zIndex(1f) // 确保指示器在文字下方
        )

        // After the 4dp padding, the width(containerWidth) request is held to the 96dp left inside
        // the parent. So each weighted option gets 48dp, which lines up with the thumb at offset 0
        // (x 4 to 52) and at offset 48dp (x 52 to 100).
        Row(
            modifier = Modifier
                .padding(paddingWidth)
                .width(containerWidth)
                .height(containerHeight)
                .zIndex(2f), // 确保选项在滑块上方
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Any selectedRatio other than "3:4" leaves the thumb at offset 0, so an unknown
            // string puts the thumb under "1:1" while neither label takes the selected color.
            AspectRatioOption(
                ratio = "1:1",
                isSelected = selectedRatio == "1:1",
                onClick = { onRatioSelected("1:1") },
                modifier = Modifier.weight(1f)
            )

            AspectRatioOption(
                ratio = "3:4",
                isSelected = selectedRatio == "3:4",
                onClick = { onRatioSelected("3:4") },
                modifier = Modifier.weight(1f)
            )
        }
    }
}

/**
 * 单个宽高比选项
 */
@Composable
private fun AspectRatioOption(
    ratio: String,
    isSelected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // 文字颜色动画
    val textColor by animateColorAsState(
        targetValue = if (isSelected) textDefaultColor else Color.White, // 选中为默认文字色，非选中白色
        animationSpec = tween(300),
        label = "textColor"
    )

    // The interaction source is remembered so the clickable keeps one source across
    // recompositions. With indication set to null, a tap shows no ripple, only the thumb and color
    // animations.
    val interactionSource = remember { MutableInteractionSource() }

    Box(
        modifier = modifier.fillMaxHeight()
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = { onClick() }
            ),
        contentAlignment = Alignment.Center
    ) {
        // Each option fills the row height and centers its text, so the Row's Top alignment does
        // not shift the label.
        Text(
            text = ratio,
            color = textColor,
            fontSize = 12.sp,
            fontFamily = sourceHanMedium
        )
    }
}

/**
 * 预览示例
 */
@Preview(showBackground = true)
@Composable
fun PreviewToggle() {
    // The preview starts on "3:4", so it renders with the thumb on the right. The lambda below
    // writes back to this state, which is the update the toggle needs from any caller.
    var selectedRatio by remember { mutableStateOf("3:4") }
    AspectRatioToggle(
        selectedRatio = selectedRatio,
        onRatioSelected = { selectedRatio = it }
    )
}
