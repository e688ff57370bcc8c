/*
 * Loads invite info first, then reports entry to the task page with the current user, which may be
 * null.
 */
package com.synelor.ducduc.ui.screens.task

import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.utils.ReportEnterTaskPage

suspend fun loadInviteAndReport(sharedViewModel: SharedViewModel) {
    sharedViewModel.loadInviteInfo()
    ReportEnterTaskPage(user = sharedViewModel.me)
}
