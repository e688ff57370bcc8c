/*
 * Hands a DisposableEffect its cleanup, which removes the lifecycle observer from the owner so it
 * gets no more events after disposal.
 */
package com.synelor.ducduc.ui.components.atoms

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class VideoImageV4ObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
