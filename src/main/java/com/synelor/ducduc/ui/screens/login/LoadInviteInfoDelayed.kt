/*
 * Waits two seconds, then has the shared view model load invite info.
 */
package com.synelor.ducduc.ui.screens.login

import com.synelor.ducduc.ui.SharedViewModel
import kotlinx.coroutines.delay

suspend fun loadInviteInfoDelayed(sharedViewModel: SharedViewModel) {
    println("@@ loadInviteInfo start")
    delay(2000)
    sharedViewModel.loadInviteInfo()
    println("@@ loadInviteInfo end")
}
