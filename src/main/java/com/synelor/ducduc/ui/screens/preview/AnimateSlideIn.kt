/*
 * Suspends while the given float animatable tweens to 0 over 300 milliseconds with ease-out-quad
 * easing.
 */
package com.synelor.ducduc.ui.screens.preview

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.EaseOutQuad
import androidx.compose.animation.core.tween

// Animation for sliding in
internal suspend fun animateSlideIn(slideAnim: Animatable<Float, AnimationVector1D>) {
    slideAnim.animateTo(0f, tween(300, easing = EaseOutQuad))
}
