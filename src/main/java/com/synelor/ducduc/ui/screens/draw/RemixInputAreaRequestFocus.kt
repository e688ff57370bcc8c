package com.synelor.ducduc.ui.screens.draw

import androidx.compose.ui.focus.FocusRequester

/**
 * Any exception from requestFocus is swallowed, so the calling coroutine keeps running.
 */
internal suspend fun requestRemixInputFocus(focusRequester: FocusRequester) {
    try {
        focusRequester.requestFocus()
    } catch (e: Exception) {
        // Failures to request focus are ignored
    }
}
