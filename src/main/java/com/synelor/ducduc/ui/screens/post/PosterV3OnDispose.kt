/*
 * Cleanup returned to a Compose DisposableEffect: when the effect leaves composition, it clears
 * the view model's share media source and releases every non-null player.
 */
package com.synelor.ducduc.ui.screens.post

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer
import com.synelor.ducduc.ui.BasePostViewModel

class PosterV3OnDispose(
    private val viewModel: BasePostViewModel,
    private val exoPlayers: List<ExoPlayer?>
) : DisposableEffectResult {

    override fun dispose() {
        viewModel.currentShareContentMediaSource = null
        exoPlayers.forEach {
            it?.release()
        }
    }
}
