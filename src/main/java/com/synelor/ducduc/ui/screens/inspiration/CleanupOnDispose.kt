/*
 * Disposable effect result that calls the view model's cleanupAllResources when its effect leaves
 * composition or its keys change.
 */
package com.synelor.ducduc.ui.screens.inspiration

import androidx.compose.runtime.DisposableEffectResult

class CleanupOnDispose(private val viewModel: InspirationViewModel) : DisposableEffectResult {
    override fun dispose() {
        // 离开页面时清理所有资源
        viewModel.cleanupAllResources()
    }
}
