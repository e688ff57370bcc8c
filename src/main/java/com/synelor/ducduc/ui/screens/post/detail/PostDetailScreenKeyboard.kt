/*
 * Shows the software keyboard, and does nothing when the controller is null.
 */
package com.synelor.ducduc.ui.screens.post.detail

import androidx.compose.ui.platform.SoftwareKeyboardController

internal suspend fun showKeyboard(keyboardController: SoftwareKeyboardController?) {
    keyboardController?.show()
}
