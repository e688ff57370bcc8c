/*
 * Mirrors the player's playback state and playing flag into Compose state, so UI reading them
 * recomposes when the player changes.
 */
package com.synelor.ducduc.ui.screens.preview

import androidx.compose.runtime.MutableState
import androidx.media3.common.Player

class PlaybackListener(
    private val playbackStateDelegate: MutableState<Int>,
    private val isPlayingDelegate: MutableState<Boolean>,
    private val isUserPauseDelegate: MutableState<Boolean>
) : Player.Listener {
    override fun onPlaybackStateChanged(value: Int) {
        playbackStateDelegate.value = value
    }

    override fun onIsPlayingChanged(value: Boolean) {
        isPlayingDelegate.value = value
        // Any change in playing status, either start or stop, clears the user-pause flag.
        isUserPauseDelegate.value = false
    }
}
