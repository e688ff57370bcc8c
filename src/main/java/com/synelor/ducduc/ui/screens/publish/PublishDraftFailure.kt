/*
 * Handles a failed publish or draft save by clearing the publishing flag, then storing the
 * matching failure message in toastMessage and showing it through the shared view model.
 */
package com.synelor.ducduc.ui.screens.publish

import android.content.Context

import androidx.compose.runtime.MutableState

import com.synelor.ducduc.R
import com.synelor.ducduc.ui.SharedViewModel

fun handlePublishFailure(
    isDraft: Boolean,
    context: Context,
    sharedViewModel: SharedViewModel,
    isPublishing: MutableState<Boolean>,
    toastMessage: MutableState<String>,
) {
    isPublishing.value = false
    val toastMsg =
        if (isDraft) context.getString(R.string.save_draft_failed) else context.getString(R.string.publish_failure)
    toastMessage.value = toastMsg
    sharedViewModel.toast(toastMessage.value)
}
