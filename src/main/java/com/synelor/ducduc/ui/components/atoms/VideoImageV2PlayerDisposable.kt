/*
 * Ends the player held in shared state when its effect is disposed: it stops playback, drops
 * queued media, releases the player, then clears the state.
 */
package com.synelor.ducduc.ui.components.atoms

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer

internal class VideoImageV2PlayerDisposable(
    private val videoPlayerDelegate: MutableState<ExoPlayer?>
) : DisposableEffectResult {
    override fun dispose() {
        val videoImageV3Player = videoPlayerDelegate.value
        if (videoImageV3Player != null) {
            videoImageV3Player.stop()
            videoImageV3Player.clearMediaItems()
            // Release comes last because the player cannot be used once it is released.
            videoImageV3Player.release()
        }
        // The state is reset even when no player exists, so later readers see null and never a
        // released player.
        videoPlayerDelegate.value = null
    }
}
