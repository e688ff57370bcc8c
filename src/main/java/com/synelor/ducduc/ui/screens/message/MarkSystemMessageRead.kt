package com.synelor.ducduc.ui.screens.message

import com.synelor.ducduc.network.model.SystemMessage

/**
 * Marks this one message read by its id. The call's result is ignored.
 */
suspend fun markSystemMessageRead(message: SystemMessage, messageViewModel: MessageViewModel) {
    messageViewModel.messageApi.readSystem(message.id)
}
