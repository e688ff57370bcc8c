/*
 * Asks the task view model to turn the check-in reminder on or off according to notify, and shows
 * a failure toast only when that request returns false.
 */
package com.synelor.ducduc.ui.screens.task

import com.synelor.ducduc.R
import com.synelor.ducduc.ui.SharedViewModel

suspend fun checkinNotifyAndToast(
    viewModel: TaskViewModel,
    notify: Boolean,
    sharedViewModel: SharedViewModel
) {
    val isSuccess = viewModel.triggerCheckinNotify(notify)
    if (!isSuccess) {
        sharedViewModel.toast(R.string.streak_reminder_failed)
    }
}
