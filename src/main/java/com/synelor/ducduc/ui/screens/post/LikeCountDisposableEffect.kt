/*
 * Lets a Compose DisposableEffect zero a shared MutableIntState when the effect leaves composition
 * or its keys change.
 */
package com.synelor.ducduc.ui.screens.post

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableIntState

// 释放时将点赞数重置为 0
class LikeCountDisposableEffect(private val likeCountDelegate: MutableIntState): DisposableEffectResult {
    override fun dispose() {
        likeCountDelegate.intValue = 0
    }
}
