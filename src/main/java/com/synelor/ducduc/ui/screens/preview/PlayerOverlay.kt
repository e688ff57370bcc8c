/*
 * Draws a dimmed full-size layer with a centered play icon over the player, and starts playback
 * when tapped.
 */
package com.synelor.ducduc.ui.screens.preview

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.media3.exoplayer.ExoPlayer

import com.synelor.ducduc.ui.components.common.PlayIcon
import com.synelor.ducduc.ui.modifiers.noEffectClickable

/**
 * As an extension on AnimatedVisibilityScope, this composable can only be called inside animated
 * visibility content.
 */
@Composable
fun AnimatedVisibilityScope.PlayerOverlay(player: ExoPlayer) {
    Box(Modifier
        .fillMaxSize()
        .background(Color.Black.copy(alpha = 0.4f))
        .noEffectClickable { player.play() },
        Alignment.TopStart
    ) {
        PlayIcon(
            modifier = Modifier
                .fillMaxSize()
                .align(Alignment.Center),
            ratioForParent = 4
        )
    }
}
