/*
 * Follows the sender of a follow message by passing the sender's user id and the mutation view
 * model to the message view model.
 */
package com.synelor.ducduc.ui.screens.message.interact

import com.synelor.ducduc.network.model.BasicMessageModel
import com.synelor.ducduc.network.model.FollowMessageModel
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.screens.message.MessageViewModel

/**
 * 关注消息的发送者。
 */
public suspend fun followMessageSender(
    message: BasicMessageModel,
    viewModel: MessageViewModel,
    mutationViewModel: MutationViewModel,
) {
    val data = message as FollowMessageModel
    // A message without a sender does nothing.
    data.sender?.let {
        viewModel.followUser(
            it.userId,
            mutationViewModel
        )
    }
}
