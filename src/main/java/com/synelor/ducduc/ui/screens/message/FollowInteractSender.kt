/*
 * Sends a follow request for the sender of an interact message through the view model.
 */
package com.synelor.ducduc.ui.screens.message

import com.synelor.ducduc.network.model.BasicMessageModel
import com.synelor.ducduc.network.model.FollowMessageModel
import com.synelor.ducduc.network.request.FollowUserRequest

/**
 * 关注交互发送者
 */
suspend fun followInteractSender(
  viewModel: MessageViewModel,
  basicMessage: BasicMessageModel,
) {
  // The cast throws ClassCastException for any message that is not a FollowMessageModel, and a
  // null sender passes a null user id.
  viewModel.followUser(
    FollowUserRequest(
      (basicMessage as FollowMessageModel).sender?.userId,
    )
  )
}
