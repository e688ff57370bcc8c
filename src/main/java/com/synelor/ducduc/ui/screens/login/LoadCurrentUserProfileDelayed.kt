/*
 * Waits 600 ms, then loads the current user profile; cancelling during the wait skips the load.
 */
package com.synelor.ducduc.ui.screens.login

import com.synelor.ducduc.ui.SharedViewModel
import kotlinx.coroutines.delay

suspend fun loadCurrentUserProfileDelayed(sharedViewModel: SharedViewModel) {
    println("@@ loadCurrentUserProfile start")
    delay(600)
    sharedViewModel.loadCurrentUserProfile()

    println("@@ loadCurrentUserProfile end")
}
