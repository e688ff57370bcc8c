/*
 * Records a check-in for the current user (a null uid if no user is loaded), then queues the
 * check-in congratulation dialog once checkin returns.
 */
package com.synelor.ducduc.ui.screens.task

import com.synelor.ducduc.DucDucGlobalDialog
import com.synelor.ducduc.ui.DialogViewModel
import com.synelor.ducduc.ui.SharedViewModel

suspend fun checkinAndCongratulate(
    sharedViewModel: SharedViewModel,
    dialogViewModel: DialogViewModel
) {
    sharedViewModel.checkin(uid = sharedViewModel.me?.userId)
    dialogViewModel.pushNext(DucDucGlobalDialog.CHECK_IN_CONGRATULATION_DIALOG)
}
