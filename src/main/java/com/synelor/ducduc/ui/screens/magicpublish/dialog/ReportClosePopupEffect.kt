/*
 * When a Compose disposable effect ends, reports how long the popup was on screen. The report
 * labels the popup "success" or "error" from the task status, with the stage id and the current
 * user's id and name.
 */
package com.synelor.ducduc.ui.screens.magicpublish.dialog

import androidx.compose.runtime.DisposableEffectResult

import com.synelor.ducduc.network.response.GenerateTaskStatus
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.utils.PopupPayload
import com.synelor.ducduc.utils.ReportClosePopup

class ReportClosePopupEffect(
    private val startTimestamp: Long,
    private val status: GenerateTaskStatus,
    private val sharedViewModel: SharedViewModel
) : DisposableEffectResult {
    override fun dispose() {
        // Elapsed time is in seconds as a float. For example, a start of 1000 ms and a now of 3500
        // ms give 2.5f.
        ReportClosePopup(
            timeSurvived = (System.currentTimeMillis() - startTimestamp) / 1000f,
            payload = PopupPayload(
                kind = if (status.success) {
                    "success"
                } else {
                    "error"
                },
                stageId = status.stageId,
                userId = sharedViewModel.me?.userId,
                userName = sharedViewModel.me?.userName
            )
        )
    }
}
