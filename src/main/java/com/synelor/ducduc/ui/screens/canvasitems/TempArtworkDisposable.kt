/*
 * Sets the shared temporary artwork to null when the disposable effect returning this object is
 * disposed.
 */
package com.synelor.ducduc.ui.screens.canvasitems

import androidx.compose.runtime.DisposableEffectResult
import com.synelor.ducduc.ui.SharedViewModel

// 创建一个包含清理操作的 DisposableEffectResult
class TempArtworkDisposable(private val sharedViewModel: SharedViewModel) : DisposableEffectResult {
    override fun dispose() {
        // 清除SharedViewModel中的临时作品
        sharedViewModel.tempArtwork = null
    }
}
