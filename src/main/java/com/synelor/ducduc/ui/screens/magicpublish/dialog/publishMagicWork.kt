/*
 * Publishes the edited title and content for a generation task, then reports the attempt. Blank
 * content only dismisses. Otherwise isPublishing is raised and the view model's publishWork runs.
 * On success, the pending success callback fires with uid, title and content, a toast shows and
 * the dialog dismisses. On failure, the pending error callback fires and a failure toast shows,
 * but the dialog stays open.
 */
package com.synelor.ducduc.ui.screens.magicpublish.dialog

import androidx.compose.runtime.MutableState

import com.synelor.ducduc.network.response.GenerateTaskStatus
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.utils.PopupPayload
import com.synelor.ducduc.utils.ReportPublishMagicWork

suspend fun publishMagicWork(
    content: String, viewModel: GenerateTaskViewModel,
    status: GenerateTaskStatus, sharedViewModel: SharedViewModel, modifyTextSuccessText: String,
    onDismiss: () -> Unit, modifyTextFailedText: String,
    timeStamp: MutableState<Long>
) {
    // The finally block clears isPublishing and builds the publish report on every path,
    // including blank content, thrown exceptions and cancellation.
    try {
        if (content.isBlank()) {
            onDismiss()
        } else {
            viewModel.isPublishing = true
            // A null title is sent as an empty string.
            val success =
                viewModel.publishWork(status.uid, viewModel.title ?: "", viewModel.content)
            if (success) {
                viewModel.onSuccessCallback?.let {
                    it(status.uid, viewModel.title ?: "", viewModel.content ?: "")
                    // Each callback is cleared after one call, so a later publish will not fire it
                    // again.
                    viewModel.onSuccessCallback = null
                }
                // The status's own toast text takes priority; the passed string is used only when
                // it is null.
                sharedViewModel.toast(status.successToast ?: modifyTextSuccessText)
                onDismiss()
            } else {
                viewModel.onErrorCallback?.let {
                    it()
                    viewModel.onErrorCallback = null
                }
                sharedViewModel.toast(status.failedToast ?: modifyTextFailedText)
            }
        }
    } finally {
        viewModel.isPublishing = false
        // timeConsumed is the number of seconds since timeStamp.value, read when the finally block
        // runs.
        ReportPublishMagicWork(
            title = viewModel.title,
            text = viewModel.content,
            timeConsumed = (System.currentTimeMillis() - timeStamp.value) / 1000f,
            post = status.update,
            payload = PopupPayload(
                kind = "success",
                stageId = status.stageId,
                userId = sharedViewModel.me?.userId,
                userName = sharedViewModel.me?.userName
            ),
        )
    }
}
