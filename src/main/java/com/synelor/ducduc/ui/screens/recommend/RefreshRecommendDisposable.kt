/*
 * Used as a Compose DisposableEffect result, it sets refreshRecommendScreen back to false when the
 * effect is disposed.
 */
package com.synelor.ducduc.ui.screens.recommend

import androidx.compose.runtime.DisposableEffectResult

import com.synelor.ducduc.ui.NavigateViewModel

class RefreshRecommendDisposable(private val navigateViewModel: NavigateViewModel) :
    DisposableEffectResult {
    override fun dispose() {
        navigateViewModel.refreshRecommendScreen = false
    }
}
