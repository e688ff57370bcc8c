/*
 * Shows at most one toast at a time: each new message cancels the previous toast, and requests
 * within 100 ms of the last shown one are dropped.
 */
package com.synelor.ducduc.ui

import android.content.Context
import android.widget.Toast

object SingleToastManager {
    private var currentToast: Toast? = null
    private const val TOAST_INTERVAL = 100L
    private var lastToastTime: Long = 0

    fun showToast(context: Context, message: String) {
        val currentTime = System.currentTimeMillis()

        // 如果距离上次Toast显示的时间小于100ms，则不显示新的Toast
        if (currentTime - lastToastTime < TOAST_INTERVAL) {
            // A dropped call leaves lastToastTime unchanged, so calls at 1000, 1050 and 1120 ms
            // show the first and third.
            return
        }

        currentToast?.cancel()
        currentToast = Toast.makeText(
            context, message, Toast.LENGTH_SHORT
        ).apply {
            show()
        }
        lastToastTime = currentTime
    }

    fun cancelCurrentToast() {
        currentToast?.cancel()
        currentToast = null
    }
}
