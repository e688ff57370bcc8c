/*
 * Plays a dismissal by launching a fade of fadeAnim to 0 and a slide of slideAnim to 1 side by
 * side in the given scope, then calls onComplete.
 */
package com.synelor.ducduc.ui.screens.preview

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.EaseInQuad
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 同时播放淡出和滑动动画，两者结束后调用 onComplete
 */
suspend fun dismissWithAnimation(
    scope: CoroutineScope,
    onComplete: () -> Unit,
    fadeAnim: Animatable<Float, AnimationVector1D>,
    slideAnim: Animatable<Float, AnimationVector1D>
) {
    // 1. 同时执行背景渐变和动画
    val fadeJob = scope.launch {
        fadeAnim.animateTo(0f, tween(300))
    }
    val slideJob = scope.launch {
        slideAnim.animateTo(1f, tween(300, easing = EaseInQuad))
    }
    // 2. 等待动画完成后再移除组件
    fadeJob.join()
    // Joining both jobs makes onComplete wait for the slower animation, so the component is
    // removed only after both 300 ms tweens end.
    slideJob.join()
    onComplete()
}
