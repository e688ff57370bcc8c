/*
 * Draws a ring-shaped progress indicator with the percentage as centered text. Inputs are clamped
 * first, an Animatable seeded from the start value holds the ring's current fraction, and a
 * LaunchedEffect animates it linearly over 800 ms toward each new target. The Canvas reads the
 * animated value while drawing, so the white arc's sweep follows the animation over a translucent
 * full-circle track.
 */
package com.synelor.ducduc.ui.components.common

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import kotlin.ranges.coerceIn

@Composable
fun CircularProgressWithText(
    startProgress:Int,
    progress: Int,
    width: Dp,
    height: Dp,
    strokeWidth: Dp = 12.dp,
    fontSize: TextUnit,
    fraction: Float = 0.5f,
    modifier: Modifier = Modifier
) {
    // 限制进度在0-100之间
    val clampedStartProgress = startProgress.coerceIn(0, 100)
    val clampedProgress = progress.coerceIn(0, 100)
    // Converts percent to a 0–1 fraction, e.g. progress 150 clamps to 100 and gives 1.0, while -5
    // gives 0.0.
    val targetProgress = clampedProgress / 100f

    // 创建动画进度值
    val animatedProgress = remember { Animatable(clampedStartProgress / 100f) }

    // 进度变化时触发动画
    LaunchedEffect(targetProgress) {
        // Keyed on the target, so a new progress value cancels any running animation and restarts
        // from wherever the arc currently is. startProgress only seeds the first remember and has
        // no effect afterwards.
        animatedProgress.animateTo(
            targetValue = targetProgress,
            animationSpec = tween(
                durationMillis = 800,
                easing = LinearEasing
            )
        )
    }

    // 限制圆环占比在0.1-0.9之间
    val clampedFraction = fraction.coerceIn(0.1f, 0.9f)

    // The label shows the clamped target immediately, not the animated value, so the number jumps
    // while the ring catches up.
    Box(
        modifier = modifier
            .width(width)
            .height(height),
        contentAlignment = Alignment.Center
    ) {
        // 绘制圆环进度条
        Canvas(modifier = Modifier.matchParentSize()) {
            // 计算基于传入宽高的绘制尺寸
            val canvasSize = minOf(size.width, size.height) * clampedFraction
            val strokePx = strokeWidth.toPx()
            // The stroke is centered on the arc path, so subtracting the full stroke width keeps
            // the outer edge within canvasSize; e.g. 200×100 px at fraction 0.5 gives 50 px, and a
            // 24 px stroke leaves a 26 px arc.
            val arcSize = canvasSize - strokePx

            // When the stroke is as wide as the ring area, nothing is drawn but the text still
            // appears.
            if (arcSize <= 0f) {
                // 防止宽高过小导致异常
                return@Canvas
            }

            val centerX = size.width / 2
            val centerY = size.height / 2

            val topLeft = Offset(
                centerX - arcSize / 2,
                centerY - arcSize / 2
            )

            // Shadows DrawScope's size, which is why the center is computed from the canvas size
            // before this line.
            val size = Size(arcSize, arcSize)

            // 绘制背景轨道（半透明白色）
            drawArc(
                color = Color.White.copy(alpha = 0.5f),
                startAngle = 0f,
                sweepAngle = 360f,
                useCenter = false,
                topLeft = topLeft,
                size = size,
                style = Stroke(width = strokePx, cap = StrokeCap.Round)
            )

            // 绘制进度条（白色）
            drawArc(
                color = Color.White,
                startAngle = -90f, // 从顶部开始
                sweepAngle = animatedProgress.value * 360f,
                useCenter = false,
                topLeft = topLeft,
                size = size,
                style = Stroke(width = strokePx, cap = StrokeCap.Round)
            )
        }

        // 显示进度百分比文本
        Text(
            text = "$clampedProgress%",
            modifier = Modifier.padding((strokeWidth.times(2))),
            color = Color.White,
            fontSize = fontSize,
            fontWeight = FontWeight.Bold
        )
    }
}
