/*
 * Serves as the dispose result of UseSetNotificationEffect, holding the snackbar id captured when
 * a toast entered composition.
 */
package com.synelor.ducduc.ui.components.snackbar

import androidx.compose.runtime.DisposableEffectResult
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.magicpublish.dialog.GenerateTaskViewModel
import kotlinx.coroutines.launch

class NotificationDisposable(
    private val id:String?,
    private val sharedViewModel: SharedViewModel,
    private val generateTaskViewModel: GenerateTaskViewModel
                            ):DisposableEffectResult{
    override fun dispose() {
        // Disposal cannot suspend, so the read-marking call is launched on the shared view model's
        // background scope. A null id skips it.
        id?.let{sharedViewModel.backgroundScope.launch {
            endSnackbarNotification(it,generateTaskViewModel)
            }
        }
    }
}
