/*
 * A no-argument function object that hands its captured scope, view model, reply target, post id,
 * UI controllers and publishing flag to publishReplyLambda3 on each call.
 */
package com.synelor.ducduc.ui.screens.post.input

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

import com.synelor.ducduc.network.model.CommentModel
import com.synelor.ducduc.ui.NpcViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.post.detail.PostDetailViewModel

import kotlinx.coroutines.CoroutineScope

/**
 * Every field is fixed at construction, so invoke never sees a newer replyingTo, postId or pattern
 * unless a new instance is built.
 */
class ReplyInputAreaV2Lambda3(
    private val scope: CoroutineScope,
    private val viewModel: PostDetailViewModel,
    private val magicRabbitPattern: String,
    private val replyingTo: CommentModel?,
    private val postId: String,
    private val npcViewModel: NpcViewModel,
    private val sharedViewModel: SharedViewModel,
    private val context: Context,
    private val focusManager: FocusManager,
    private val keyboardController: SoftwareKeyboardController?,
    private val isPublishing: MutableState<Boolean>,
) : Function0<Any?> {
  /**
   * Returns the result of publishReplyLambda3 unchanged.
   */
  override fun invoke(): Any? = publishReplyLambda3(
      scope, viewModel, magicRabbitPattern, replyingTo, postId, npcViewModel, sharedViewModel,
      context, focusManager, keyboardController, isPublishing)
}
