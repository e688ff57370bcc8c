/*
 * Suspends while the given float animatable tweens to 1 over 300 milliseconds, fading content in.
 */
package com.synelor.ducduc.ui.screens.preview

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

// Animation for fading in
internal suspend fun animateFadeIn(fadeAnim: Animatable<Float, AnimationVector1D>) {
    fadeAnim.animateTo(1f, tween(300))
}
