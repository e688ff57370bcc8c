/*
 * Wraps handleTextChangeLambda10 as a one-argument function object over TextFieldValue.
 */
package com.synelor.ducduc.ui.screens.post.input

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.post.detail.PostDetailViewModel

/**
 * Holds the view model, context, toast model and two states, reused on every call.
 */
class ReplyInputAreaV2Lambda10(
    private val viewModel: PostDetailViewModel,
    private val context: Context,
    private val sharedViewModel: SharedViewModel,
    private val state: MutableState<Boolean>,
    private val otherState: MutableState<Int>,
) : Function1<TextFieldValue, Any?> {
  /**
   * Passes the captured values plus the new field value through and returns the handler's result.
   */
  override fun invoke(value: TextFieldValue): Any? =
      handleTextChangeLambda10(viewModel, context, sharedViewModel, state, otherState,
          value)
}
