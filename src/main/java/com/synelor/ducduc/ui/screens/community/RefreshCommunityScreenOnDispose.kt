/*
 * Disposal handle that resets navigateViewModel.refreshCommunityScreen to false when the effect
 * that returned it leaves composition.
 */
package com.synelor.ducduc.ui.screens.community

import androidx.compose.runtime.DisposableEffectResult
import com.synelor.ducduc.ui.NavigateViewModel

class RefreshCommunityScreenOnDispose (private val navigateViewModel: NavigateViewModel) : DisposableEffectResult {
    override fun dispose() {
        navigateViewModel.refreshCommunityScreen = false
    }
}
