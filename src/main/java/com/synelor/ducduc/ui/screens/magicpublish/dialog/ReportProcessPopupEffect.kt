/*
 * When a Compose disposable effect ends, reports a popup that closed during processing. It uses
 * the same close reporter as the result popup, but the kind is fixed to "process".
 */
package com.synelor.ducduc.ui.screens.magicpublish.dialog

import androidx.compose.runtime.DisposableEffectResult

import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.utils.PopupPayload
import com.synelor.ducduc.utils.ReportClosePopup

class ReportProcessPopupEffect(
    private val startTimestamp: Long,
    private val viewModel: GenerateTaskViewModel,
    private val sharedViewModel: SharedViewModel
) : DisposableEffectResult {
    override fun dispose() {
        // The stage id comes from the view model's generating task as it is at disposal, and it is
        // null if there is no task.
        ReportClosePopup(
            timeSurvived = (System.currentTimeMillis() - startTimestamp) / 1000f,
            payload = PopupPayload(
                kind = "process",
                stageId = viewModel.invitationGeneratingTask?.stageId,
                userId = sharedViewModel.me?.userId,
                userName = sharedViewModel.me?.userName
            )
        )
    }
}
