/*
 * Delays the message view model's normal message load by 200 ms, printing start and end.
 */
package com.synelor.ducduc.ui.screens.login

import com.synelor.ducduc.ui.screens.message.MessageViewModel
import kotlinx.coroutines.delay

suspend fun loadNormalMessageDelayed(messageViewModel: MessageViewModel) {
    println("@@ loadNormalMessage start")
    delay(200)
    messageViewModel.loadNormalMessage()

    println("@@ loadNormalMessage end")
}
