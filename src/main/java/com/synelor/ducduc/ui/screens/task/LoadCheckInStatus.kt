/*
 * Suspends while the shared view model fetches the current check-in status.
 */
package com.synelor.ducduc.ui.screens.task

import com.synelor.ducduc.ui.SharedViewModel

suspend fun loadCheckInStatus(sharedViewModel: SharedViewModel) {
    sharedViewModel.getCheckInStatus()
}
