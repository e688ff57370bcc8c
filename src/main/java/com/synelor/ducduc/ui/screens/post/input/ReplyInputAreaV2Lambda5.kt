/*
 * A one-argument function object that forwards a nullable Uri, with the captured scope, view
 * model, focus requester, keyboard controller and Uri state, to handleUriLambda5.
 */
package com.synelor.ducduc.ui.screens.post.input

import android.net.Uri

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController

import com.synelor.ducduc.ui.screens.post.detail.PostDetailViewModel

import kotlinx.coroutines.CoroutineScope

/**
 * controller may be null and is passed on as is.
 */
class ReplyInputAreaV2Lambda5(
    private val scope: CoroutineScope,
    private val viewModel: PostDetailViewModel,
    private val requester: FocusRequester,
    private val controller: SoftwareKeyboardController?,
    private val state: MutableState<Uri?>,
) : Function1<Uri?, Any?> {
  /**
   * A null uri is passed through unchanged too.
   */
  override fun invoke(uri: Uri?): Any? =
      handleUriLambda5(scope, viewModel, requester, controller, state, uri)
}
