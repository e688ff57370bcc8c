/*
 * Holds one capture flag as Compose state, raised by callers through capture() and lowered again
 * by Capturable's draw block.
 */
package com.synelor.ducduc.ui.components

import androidx.compose.runtime.mutableStateOf

class CaptureController {
    private val _isCapturing = mutableStateOf(false)
    internal val isCapturing: Boolean
        get() = _isCapturing.value

    fun capture() {
        _isCapturing.value = true
    }

    internal fun reset() {
        _isCapturing.value = false
    }
}
