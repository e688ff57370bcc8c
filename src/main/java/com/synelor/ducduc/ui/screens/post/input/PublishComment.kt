/*
 * Sends the view model's pending message as a reply to replyingTo or as a root comment on postId,
 * tagging it with the magic rabbit NPC id when that mode is on, then clears focus, input and
 * keyboard.
 */
package com.synelor.ducduc.ui.screens.post.input

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

import com.synelor.ducduc.R
import com.synelor.ducduc.network.model.CommentModel
import com.synelor.ducduc.ui.MAGIC_RABBIT
import com.synelor.ducduc.ui.NpcViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.post.detail.PostDetailViewModel

import kotlin.coroutines.cancellation.CancellationException

internal suspend fun publishComment(
    viewModel: PostDetailViewModel,
    magicRabbitPattern: String,
    replyingTo: CommentModel?,
    postId: String,
    npcViewModel: NpcViewModel,
    sharedViewModel: SharedViewModel,
    context: Context,
    focusManager: androidx.compose.ui.focus.FocusManager,
    keyboardController: SoftwareKeyboardController?,
    isPublishing: MutableState<Boolean>,
) {
  try {
    isPublishing.value = true
    val npcId = if (viewModel.useMagicRabbit) MAGIC_RABBIT else null
    // removePrefix strips the pattern only when the message starts with it, and trim runs after
    // that; with pattern "X", " X hi" becomes "X hi".
    val content = viewModel.newMessage.removePrefix(magicRabbitPattern).trim()
    if (replyingTo != null) {
      viewModel.replyComment(
          postId = postId,
          parentCommentId = replyingTo.uid,
          text = content,
          npcId = npcId,
      )
    } else {
      viewModel.postRootComment(postId = postId, text = content, npcId = npcId)
    }
    // The flag is read again after the send, not taken from npcId.
    if (viewModel.useMagicRabbit) {
      npcViewModel.mrNpc.let {
        sharedViewModel.toast(context.getString(R.string.magic_publish_success))
      }
      npcViewModel.refreshNpcs()
      sharedViewModel.updateCurrency()
    }
    focusManager.clearFocus()
    viewModel.clearCommentState()
    keyboardController?.hide()
  } catch (e: CancellationException) {
    // Rethrown so coroutine cancellation is not turned into the send-failed toast.
    throw e
  } catch (_: Exception) {
    sharedViewModel.toast(R.string.send_failed)
  } finally {
    // Runs on success, failure and cancellation alike.
    isPublishing.value = false
  }
}
