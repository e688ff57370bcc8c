/*
 * Shows a stream of thumbs-up Lottie animations that fly left to right across a container, adding
 * one each time triggerCount changes to a positive value. LikeAnimationOverlay holds the list of
 * live items, loads the thumbs-up composition and shares it through LocalThumbUpComposition. It
 * draws each item with MovingThumbUpAnimation, keyed by id. Each item slides across in 2.5
 * seconds, then calls back so the overlay removes it. A separate effect trims the list when it
 * grows past ten.
 */
package com.synelor.ducduc.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCancellationBehavior
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.screens.album.ThumbUpAnimationItem
import com.synelor.ducduc.utils.getUUID

import kotlin.random.Random

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Null until a provider supplies a loaded composition, so children show nothing in the meantime.
 */
val LocalThumbUpComposition: ProvidableCompositionLocal<LottieComposition?> =
    staticCompositionLocalOf {
        null
    }

@Composable
fun LikeAnimationOverlay(
    containerWidth: Float,
    containerHeight: Float,
    triggerCount: Int,
    modifier: Modifier = Modifier
) {
    var thumbUpAnimations by remember { mutableStateOf(listOf<ThumbUpAnimationItem>()) }
    val thumbUpComposition =
        rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.thumbup))

    // 动画过多时只保留最近的几个
    LaunchedEffect(thumbUpAnimations.size) {
        // The effect restarts whenever the size changes. Example: when an 11th item arrives and no
        // other change lands during the one-second wait, the list is cut to its newest 8.
        if (thumbUpAnimations.size > 10) {
            delay(1000)
            thumbUpAnimations = thumbUpAnimations.takeLast(8)
        }
    }

    // 监听统一的点赞触发
    LaunchedEffect(triggerCount) {
        // A count of 0 adds nothing, so the first composition spawns no item, and setting the same
        // value again does not re-run the effect.
        if (triggerCount > 0) {
            // The height floor of 100 spreads items even when the container reports no height. For
            // example, a height of 0 still gives a startY in [0, 100).
            val startY = Random.nextFloat() * containerHeight.coerceAtLeast(100f)

            val newThumbUp =
                ThumbUpAnimationItem(
                    id = getUUID(),
                    startY = startY
                )
            thumbUpAnimations = thumbUpAnimations + newThumbUp
        }
    }

    // 显示点赞动画
    CompositionLocalProvider(LocalThumbUpComposition provides thumbUpComposition.value) {
        thumbUpAnimations.forEach { item ->
            key(item.id) {
                MovingThumbUpAnimation(
                    item = item,
                    containerWidth = containerWidth,
                    onAnimationComplete = { id ->
                        thumbUpAnimations = thumbUpAnimations.filter { it.id != id }
                    }
                )
            }
        }
    }
}

@Composable
fun MovingThumbUpAnimation(
    item: ThumbUpAnimationItem,
    size: Dp = 80.dp,
    containerWidth: Float,
    onAnimationComplete: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    val composition = LocalThumbUpComposition.current
    val animationId = remember(item.id) { item.id }
    // Plays twice at 1.5x speed while the item is shown, and the progress is read lazily by
    // LottieAnimation below.
    val animationState =
        animateLottieCompositionAsState(
            composition = composition,
            isPlaying = true,
            restartOnPlay = false,
            iterations = 2,
            speed = 1.5f,
            cancellationBehavior = LottieCancellationBehavior.Immediately
        )

    val translationX = remember(animationId) { Animatable(0f) }
    val density = LocalDensity.current
    // Computed once on first composition, with no keys.
    val sizePx = remember { with(density) { size.toPx() } }

    LaunchedEffect(animationId) {
        launch {
            // Together with subtracting sizePx below, x runs from -sizePx to containerWidth.
            // Example: width 1000 and sizePx 200 move the icon from -200 to 1000, fully hidden at
            // both ends.
            translationX.animateTo(
                targetValue = containerWidth + sizePx,
                animationSpec =
                    tween(
                        durationMillis = 2500,
                        easing = LinearEasing
                    )
            )
        }.join()
        // If the item is trimmed from the list first, this effect is cancelled at join and the
        // callback never runs.
        onAnimationComplete(item.id)
    }

    // 从容器左侧外开始移动
    val offsetX = translationX.value.toInt() - sizePx.toInt()
    val startY =
        remember(item.startY) {
            (item.startY.toInt() - sizePx.toInt()).coerceAtLeast(0)
        }

    Box(
        modifier =
            modifier
                .offset { IntOffset(offsetX, startY) }
                .size(size),
        contentAlignment = Alignment.Center
    ) {
        // Until the composition loads, the Box still moves but draws nothing.
        composition?.let {
            LottieAnimation(
                composition = it,
                progress = { animationState.value },
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit
            )
        }
    }
}
