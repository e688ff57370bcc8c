/*
 * Draws an opacity picker in three stacked layers. The bottom layer is a checkerboard canvas, the
 * middle is a horizontal gradient from transparent to black, and the top is a Material Slider with
 * all its colors made transparent, with a CustomSliderThumb drawn at the current value. The Slider
 * keeps no value of its own: it reports drags through onOpacityChange, and the thumb moves only
 * when the caller passes the new value back in. The top layer's measured width is held in state
 * and handed to the thumb as the track width.
 */
package com.synelor.ducduc.ui.components.atoms

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.ceil

@Preview
@Composable
fun PreviewOpacitySlider() {
    // The preview uses value 0, so the thumb sits at the transparent left end.
    OpacitySlider(value = 0f, height = 20.dp , onOpacityChange = {})
}
/**
 * value goes straight to the thumb as a fraction, and the Slider uses its default 0 to 1 range, so
 * callers should keep it within 0..1.
 */
@Composable
fun OpacitySlider(
    value: Float,  // 当前透明度值
    height: Dp = 20.dp,  // 滑块组件的高度，默认为20.dp
    onOpacityChange: (Float) -> Unit,  // 透明度变化的回调函数
    modifier: Modifier = Modifier
) {
    // 定义变量来保存滑块的宽度和高度
    val widthPx = remember { mutableStateOf(0) }
    // Both start at 0 and are filled only after layout. On the first frame the thumb gets a track
    // width of 0, and it is placed again once the width is set.
    val heightPx = remember { mutableStateOf(0) }

    // 滑块的外观包含三层：背景网格、渐变背景、可交互滑块
    Box(
        modifier = modifier
            .height(height)  // 设置组件的高度
            .clip(RoundedCornerShape(height / 2))  // 圆角处理
    ) {
        // Box children are drawn in order, so this grid is painted first and shows through the
        // transparent end of the gradient above it.
        Canvas(modifier = Modifier.fillMaxSize()) {
            // 绘制背景的网格效果
            val squareWidthPx = 8.dp.toPx()  // 网格方块的大小
            // Rows round up so the grid covers the full height. At 20dp tall with 8dp squares,
            // rows = ceil(2.5) = 3, spanning 24dp.
            val rowsNum = ceil(size.height / squareWidthPx).toInt()  // 计算行数
            // Columns round down, so a strip narrower than one square can stay unpainted at the
            // right. For example, 100dp wide gives 12 columns covering 96dp.
            val columnsNum = (size.width / squareWidthPx).toInt()  // 计算列数
            // This offset is negative when the rows overshoot: (20 - 24) / 2 = -2dp. The extra 4dp
            // is split above and below and cut off by the rounded clip.
            val topOffsetPx = (size.height - rowsNum * squareWidthPx) / 2  // 居中偏移

            // 遍历每个方块，绘制网格背景
            for (i in 0 until rowsNum) {
                for (j in 0 until columnsNum) {
                    // 判断当前格子的颜色，基于行列的奇偶性
                    val color = if ((j + i) % 2 == 0) Color.LightGray.copy(alpha = 0.5f) else Color.White
                    drawRect(
                        color = color,
                        topLeft = Offset(j * squareWidthPx, i * squareWidthPx + topOffsetPx),
                        size = Size(squareWidthPx, squareWidthPx)
                    )
                }
            }
        }

        // 设置透明度变化的渐变背景
        SliderBackground(
            brush = Brush.horizontalGradient(
                colors = listOf(Color.Transparent, Color.Black)  // 渐变颜色：透明到黑色
            ),
            modifier = Modifier.fillMaxSize()
        )

        // 滑块本体
        Box(
            modifier = Modifier
                .fillMaxSize()
                .onGloballyPositioned {
                    // 当滑块位置改变时，获取新的宽度和高度
                    widthPx.value = it.size.width
                    heightPx.value = it.size.height
                }
        ) {
            // 配置滑块的外观颜色，隐藏默认的拇指和轨道
            val sliderColors = SliderDefaults.colors(
                thumbColor = Color.Transparent,
                activeTrackColor = Color.Transparent,
                inactiveTrackColor = Color.Transparent
            )

            // 使用 Slider 组件作为透明度滑块
            Slider(
                value = value,  // 当前透明度值
                onValueChange = onOpacityChange,  // 透明度变化回调
                modifier = Modifier
                    .fillMaxWidth()
                    .height(height),
                colors = sliderColors  // 设置颜色
            )

            // 自定义滑块拇指的显示
            CustomSliderThumb(
                fraction = value,
                trackWidth = widthPx.value,
                thumbSize = height
            )
        }
    }
}
