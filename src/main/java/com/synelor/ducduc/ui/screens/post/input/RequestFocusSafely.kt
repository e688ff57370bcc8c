package com.synelor.ducduc.ui.screens.post.input

import androidx.compose.ui.focus.FocusRequester

/**
 * Any exception from requestFocus is swallowed, so calling this early does nothing.
 */
internal fun requestFocusSafely(focusRequester: FocusRequester) {
  try {
    focusRequester.requestFocus()
  } catch (e: Exception) {
    // Ignore exception if focus cannot be requested
  }
}
