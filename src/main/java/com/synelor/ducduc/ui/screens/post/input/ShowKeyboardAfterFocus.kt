/*
 * Requests focus, then shows the keyboard.
 */
package com.synelor.ducduc.ui.screens.post.input

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController

internal fun showKeyboardAfterFocus(
  focusRequester: FocusRequester,
  keyboardController: SoftwareKeyboardController?,
) {
  // A failed focus request is swallowed, so the keyboard is still shown.
  try {
    focusRequester.requestFocus()
  } catch (e: Exception) {
    // Ignore exception if focus cannot be requested
  }
  // Does nothing without a controller.
  keyboardController?.show()
}
