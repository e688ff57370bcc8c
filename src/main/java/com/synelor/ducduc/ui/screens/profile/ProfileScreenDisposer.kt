/*
 * Clears profile-screen state when its disposable effect leaves composition: the refresh flag goes
 * false, any pending comment payload is dropped, and the global navigator's post-element scene is
 * reset.
 */
package com.synelor.ducduc.ui.screens.profile

import androidx.compose.runtime.DisposableEffectResult
import com.synelor.ducduc.ui.NavigateViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.utils.navigation.GlobalNavigator

class ProfileScreenDisposer(private val navigateViewModel: NavigateViewModel, private val sharedViewModel: SharedViewModel):DisposableEffectResult{
    override fun dispose() {
        navigateViewModel.refreshProfileScreen = false
        sharedViewModel.commentPayload = null
        GlobalNavigator.resetSceneToShowPostElement()
    }
}
