/*
 * Reports a failed publish or draft save by clearing the publishing flag and then showing a
 * failure toast chosen by isDraft.
 */
package com.synelor.ducduc.ui.screens.publish

import android.content.Context
import androidx.compose.runtime.MutableState
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.SharedViewModel

private data class PublishFailureHandler(
    private val isDraft: Boolean,
    private val context: Context,
    private val sharedViewModel: SharedViewModel,
    private val isPublishing: MutableState<Boolean>,
    private val toastMessage: MutableState<String>,
) {
    fun handle() {
        isPublishing.value = false
        val message = context.getString(if (isDraft) R.string.save_draft_failed else R.string.publish_failure)
        toastMessage.value = message
        // Passes the value just stored, so the screen's toast state and the shown toast agree.
        sharedViewModel.toast(toastMessage.value)
    }
}
