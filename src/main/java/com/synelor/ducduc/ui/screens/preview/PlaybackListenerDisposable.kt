/*
 * Removes the playback listener from the player when the owning disposable effect is disposed.
 */
package com.synelor.ducduc.ui.screens.preview

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

class PlaybackListenerDisposable(
    private val player: ExoPlayer,
    private val listener: PlaybackListener
) : DisposableEffectResult {
    override fun dispose() = player.removeListener(listener)
}
