/*
 * Clears the shared temporary artwork when the owning Compose effect leaves composition or its
 * keys change.
 */
package com.synelor.ducduc.ui.screens.canvasitems

import androidx.compose.runtime.DisposableEffectResult
import com.synelor.ducduc.ui.SharedViewModel

class TempArtworkDisposer(
    private val sharedViewModel: SharedViewModel
) : DisposableEffectResult {
    override fun dispose() {
        sharedViewModel.tempArtwork = null
    }
}
