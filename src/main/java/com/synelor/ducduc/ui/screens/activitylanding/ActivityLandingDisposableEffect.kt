/*
 * Runs the landing screen's cleanup when its composition is disposed. The cleanup is launched in
 * the shared view model's background scope instead of running inside dispose(). That coroutine
 * builds a ReadNotificationsAndRefresh from the generate-task view model, the stage id and the
 * profile view model, and runs it.
 */
package com.synelor.ducduc.ui.screens.activitylanding

import androidx.compose.runtime.DisposableEffectResult
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.magicpublish.dialog.GenerateTaskViewModel
import com.synelor.ducduc.ui.screens.profile.ProfileViewModel
import kotlinx.coroutines.launch

/**
 * 组件销毁时要执行的副作用
 */
class ActivityLandingDisposableEffect(
    private val sharedViewModel: SharedViewModel,
    private val generateTaskViewModel: GenerateTaskViewModel,
    private val stageId: String,
    private val profileViewModel: ProfileViewModel,
) : DisposableEffectResult {
    /**
     * Compose calls this once, when the DisposableEffect that returned this object leaves
     * composition; the constructor values are the ones captured when that effect was set up.
     */
    override fun dispose() {
        // dispose() is not a suspend function, so the work is handed to a coroutine; the scope is
        // owned by the shared view model rather than by this composition, which Compose is tearing
        // down at this point.
        sharedViewModel.backgroundScope.launch {
            ReadNotificationsAndRefresh(
                generateTaskViewModel = generateTaskViewModel,
                stageId = stageId,
                profileViewModel = profileViewModel,
            ).run()
        }
    }
}
