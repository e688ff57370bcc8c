/*
 * Releases the captured ExoPlayer when the owning Compose DisposableEffect leaves composition.
 */
package com.synelor.ducduc.ui.components.sheets

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

class RefineSheetPlayerRelease(private val player: ExoPlayer) : DisposableEffectResult {
    override fun dispose() {
        player.release()
    }
}
