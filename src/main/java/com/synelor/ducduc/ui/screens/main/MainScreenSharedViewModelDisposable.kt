/*
 * Sets the shared view model's image uploader to null when the Compose effect returning this
 * result is disposed.
 */
package com.synelor.ducduc.ui.screens.main

import androidx.compose.runtime.DisposableEffectResult
import com.synelor.ducduc.ui.SharedViewModel

class MainScreenSharedViewModelDisposable(private val sharedViewModel: SharedViewModel) : DisposableEffectResult {
    override fun dispose() {
        sharedViewModel.imageUploader = null
    }
}
