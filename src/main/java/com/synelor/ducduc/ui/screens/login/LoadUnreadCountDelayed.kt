/*
 * Waits one second, then has the message view model load the unread count.
 */
package com.synelor.ducduc.ui.screens.login

import com.synelor.ducduc.ui.screens.message.MessageViewModel
import kotlinx.coroutines.delay

suspend fun loadUnreadCountDelayed(messageViewModel: MessageViewModel) {
    println("@@ loadUnreadCount start")
    delay(1000)
    messageViewModel.loadUnreadCount()

    println("@@ loadUnreadCount end")
}
