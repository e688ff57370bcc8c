/*
 * Runs the steps after a check-in. It reports the response index and the seconds since
 * showTimeStamp, and saves now as the user's check-in dialog shown time. It then calls checkin,
 * queues the congratulation dialog with the check-in dialog and pops the next dialog.
 */
package com.synelor.ducduc.ui.components.checkin

import androidx.compose.runtime.MutableLongState

import com.synelor.ducduc.DucDucGlobalDialog
import com.synelor.ducduc.network.response.GetCheckInV2Response
import com.synelor.ducduc.repository.StateRepository
import com.synelor.ducduc.ui.DialogViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.utils.ReportDailyCheckIn

suspend fun reportAndRecordCheckIn(
    response: GetCheckInV2Response?,
    sharedViewModel: SharedViewModel,
    dialogViewModel: DialogViewModel,
    showTimeStamp: MutableLongState
) {
    ReportDailyCheckIn(
        response?.index,
        (System.currentTimeMillis() - showTimeStamp.longValue) / 1000f,
        sharedViewModel.me
    )
    val userId = sharedViewModel.me?.userId
    StateRepository.getInstance()?.setCheckInDialogShown(
        System.currentTimeMillis(),
        userId
    )
    sharedViewModel.checkin(userId)
    dialogViewModel.pushAfter(
        DucDucGlobalDialog.CHECK_IN_CONGRATULATION_DIALOG,
        DucDucGlobalDialog.CHECK_IN_DIALOG
    )
    dialogViewModel.popNext()
}
