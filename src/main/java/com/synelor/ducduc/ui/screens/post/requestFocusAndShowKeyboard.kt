/*
 * Moves focus to the requester's target, then shows the soft keyboard when a controller is given.
 */
package com.synelor.ducduc.ui.screens.post

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController

/**
 * 请求焦点并显示键盘
 */
suspend fun requestFocusAndShowKeyboard(
    focusRequester: FocusRequester, 
    keyboardController: SoftwareKeyboardController?
) {
    focusRequester.requestFocus()
    keyboardController?.show()
}
