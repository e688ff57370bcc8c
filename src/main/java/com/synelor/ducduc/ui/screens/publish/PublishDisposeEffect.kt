/*
 * Resets the global navigator's scene to show the post element whenever the owning Compose effect
 * is disposed.
 */
package com.synelor.ducduc.ui.screens.publish

import androidx.compose.runtime.DisposableEffectResult

import com.synelor.ducduc.ui.utils.navigation.GlobalNavigator

class PublishDisposeEffect : DisposableEffectResult {
    override fun dispose() {
        GlobalNavigator.resetSceneToShowPostElement()
    }
}
