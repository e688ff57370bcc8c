package com.synelor.ducduc.ui.screens.message

import com.synelor.ducduc.network.model.SystemMessage

/**
 * Marks this one message read by its id. The call's result is ignored, and so is a failed call.
 */
suspend fun markSystemMessageRead(message: SystemMessage, messageViewModel: MessageViewModel) {
    try {
        messageViewModel.messageApi.readSystem(message.id)
    } catch (e: Exception) {
    }
}
