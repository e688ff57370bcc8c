/*
 * Compose Modifier extensions that draw a rotating gradient border, play short scale pulses on
 * selection or click, and fade out the right edge of content. The border reads an infinite
 * rotation value inside the draw lambda, so each frame only redraws. It paints a stroke in its own
 * layer and covers it with a rotated gradient circle blended SrcIn. The scale effects keep one
 * Animatable per composed instance, drive it from a LaunchedEffect keyed on the input, and apply
 * it through graphicsLayer. The fade effects draw their gradient rectangle inside an offscreen
 * layer.
 */
package com.synelor.ducduc.ui.modifiers

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import com.synelor.ducduc.ui.components.gradientColors

/**
 * The brush factory receives the draw size, and durationMillis is the time for one full turn. The
 * stroke is drawn at twice strokeWidth and centred on the outline, so with clip true exactly
 * strokeWidth shows inside the shape.
 */
fun Modifier.drawAnimatedBorder(
    strokeWidth: Dp,
    shape: Shape,
    brush: (Size) -> Brush = { Brush.sweepGradient(gradientColors) },
    durationMillis: Int,
    clip: Boolean = false
): Modifier = composed {
    // LinearEasing with Restart moves the angle evenly from 0 to 360 and jumps back to 0, where it
    // looks the same. With 2000 ms, for example, it turns 0.18 degrees per millisecond.
    val infiniteTransition = rememberInfiniteTransition(label = "rotation")
    val rotationAngle by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = durationMillis, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "rotation"
    )

    val modifier = Modifier.then(if (clip) Modifier.clip(shape) else Modifier)

    // The outline is built in the cache block, so it is only rebuilt when size or layout direction
    // changes, while the per-frame angle is read only in the draw block.
    modifier.drawWithCache {
        val strokeWidthPx = strokeWidth.toPx()
        val outline = shape.createOutline(size, layoutDirection, this)
        outline.bounds

        onDrawWithContent {
            drawContent()

            val drawScope = this
            val canvas = drawContext.canvas.nativeCanvas
            // Separate layer so the SrcIn circle only paints over the outline stroke
            val checkPoint = canvas.saveLayer(null, null)


            // Only the coverage of this gray stroke matters, because the SrcIn circle replaces its
            // colour and keeps its shape.
            drawScope.drawOutline(
                outline = outline,
                color = Color.Gray,
                style = Stroke(width = strokeWidthPx * 2),
            )

            val angle = rotationAngle
            val rotationPivot = drawScope.center

            val brushSize = drawScope.size
            val originalDrawContextSize = drawContext.size
            drawContext.canvas.save()
            try {
                drawContext.transform.rotate(angle, rotationPivot)
                // The circle is centred on the box with a radius equal to the full width. For a
                // 100x50 box the farthest corner is about 56 px away, so the whole box is covered.
                drawScope.drawCircle(
                    radius = brushSize.width,
                    brush = brush(brushSize),
                    blendMode = BlendMode.SrcIn
                )
            }finally {
                // Restore removes the rotation before the layer is composited, and the draw
                // context size is put back as it was.
                drawContext.canvas.restore()
                drawContext.size = originalDrawContextSize
            }
            // Compositing the layer here puts the coloured border on top of the content drawn
            // above.
            canvas.restoreToCount(checkPoint)

        }
    }
}

/**
 * Only becoming selected animates. A 0.5 damping ratio overshoots past 1.05, and the critically
 * damped second spring settles back to 1 without bouncing.
 */
fun Modifier.animatedSelectionScale(
    isSelected: Boolean
): Modifier = composed {
    val scale = remember { Animatable(1f) }

    LaunchedEffect(isSelected) {
        if (isSelected) {
            scale.animateTo(
                targetValue = 1.05f,
                animationSpec = spring(dampingRatio = 0.5f, stiffness = 1500f)
            )
            scale.animateTo(
                targetValue = 1.0f,
                animationSpec = spring(dampingRatio = 1.0f, stiffness = 1500f)
            )
        }
    }

    this.graphicsLayer {
        scaleX = scale.value
        scaleY = scale.value
    }
}
/**
 * Each of the five tweens takes duration / 5 with integer division: 500 gives 100 ms steps through
 * 0.85, 1.15, 0.95, 1.05 and 1.0. A duration of 12 gives 2 ms steps, so the sequence totals 10 ms.
 */
fun Modifier.animatedSelectionScale2(
    isSelected: Boolean,
    duration: Int = 500 // Default duration: 500ms
): Modifier = composed {
    val scale = remember { Animatable(1f) }

    // LaunchedEffect runs when isSelected changes
    LaunchedEffect(isSelected) {
        if (isSelected) {
            val segmentDuration = duration / 5



            // --- Animation Sequence ---
            scale.animateTo(
                targetValue = 0.85f,
                animationSpec = tween(segmentDuration)
            )
            scale.animateTo(
                targetValue = 1.15f,
                animationSpec = tween(segmentDuration)
            )

            scale.animateTo(
                targetValue = 0.95f,
                animationSpec = tween(segmentDuration)
            )
            scale.animateTo(
                targetValue = 1.05f,
                animationSpec = tween(segmentDuration)
            )
            scale.animateTo(
                targetValue = 1.0f,
                animationSpec = tween(segmentDuration)
            )
        }
    }

    this.graphicsLayer {
        scaleX = scale.value
        scaleY = scale.value
    }
}
/**
 * onClick acts as a counter: every change to a value above 0 restarts the five-step pulse from the
 * current scale. The value 0 is skipped, so the first composition with 0 does not pulse.
 */
fun Modifier.animatedClickScale(
    onClick: Int,
    duration: Int = 500 // Default duration: 500ms
): Modifier = composed {
    val scale = remember { Animatable(1f) }

    // LaunchedEffect runs when onClick changes
    LaunchedEffect(onClick) {
        if (onClick > 0) {
            scale.stop()
            val segmentDuration = duration / 5



            // --- Animation Sequence ---
            scale.animateTo(
                targetValue = 0.85f,
                animationSpec = tween(segmentDuration)
            )
            scale.animateTo(
                targetValue = 1.15f,
                animationSpec = tween(segmentDuration)
            )

            scale.animateTo(
                targetValue = 0.95f,
                animationSpec = tween(segmentDuration)
            )
            scale.animateTo(
                targetValue = 1.05f,
                animationSpec = tween(segmentDuration)
            )
            scale.animateTo(
                targetValue = 1.0f,
                animationSpec = tween(segmentDuration)
            )
        }
    }

    this.graphicsLayer {
        scaleX = scale.value
        scaleY = scale.value
    }
}

/**
 * With DstIn, content alpha inside the rectangle is multiplied by the gradient alpha, so only the
 * colour's alpha matters. For a width of 200 and ratio 0.65, content fades from x=130 to x=200.
 * The offscreen layer keeps the blend from affecting what lies behind this composable.
 */
fun Modifier.applyFadeOutEffect(
    color: Color = Color.White,
    ratio: Float = 0.65f,
    blendMode: BlendMode = BlendMode.DstIn,
    showFadeOut: Boolean = true,
): Modifier {
    return this
        .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
        .drawWithContent {
            drawContent()
            // If showFadeOut is true, apply the gradient.
            // If false, we simply draw the content (which is already done above)
            // and don't apply the gradient mask.
            if (showFadeOut) {
                // With only topLeft given, the rectangle runs from that point to the right and
                // bottom edges.
                drawRect(
                    brush = Brush.horizontalGradient(
                        listOf(color, Color.Transparent),
                        startX = size.width * ratio,
                        endX = size.width
                    ),
                    topLeft = Offset(x = size.width * ratio, y = 0f),
                    blendMode = blendMode
                )

            }
        }
}

/**
 * This variant uses the default blend mode, so it paints colour fading to transparent over a width
 * by height block in the bottom-right corner. For a 300x100 px box with a 60x40 px block, the
 * block spans (240,60) to (300,100).
 */
fun Modifier.applyFadeOutEffect(
    color: Color = Color.White,
    width: Dp,
    height: Dp,
    showFadeOut: Boolean = true,
): Modifier {
    return this
        .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
        .drawWithContent {
            drawContent()
            // If showFadeOut is true, apply the gradient.
            // If false, we simply draw the content (which is already done above)
            // and don't apply the gradient mask.
            if (showFadeOut) {
                val widthPx = width.toPx()
                val heightPx = height.toPx()
                val startX = size.width - widthPx
                val startY = size.height - heightPx

                drawRect(
                    brush = Brush.horizontalGradient(
                        listOf(
                            color,
                            Color
                                .Transparent
                        ),
                        startX = startX,
                        endX = size.width
                    ),
                    topLeft = Offset(x = startX, y = startY),
                )

            }
        }
}
