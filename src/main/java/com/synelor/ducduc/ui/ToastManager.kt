/*
 * Composable that turns the shared view model's toast request into one on-screen toast, then
 * clears the request after two seconds.
 */
package com.synelor.ducduc.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import kotlinx.coroutines.delay

@Composable
fun ToastManager(model: SharedViewModel = hiltViewModel()) {
    val context = LocalContext.current
    // 处理 Toast
    LaunchedEffect(
        key1 = model.showToast, key2 = model.toastMessage, key3 = model.toastMessageResId
    ) {
        if (model.showToast) {
            // Exactly one of the text and the resource id must be set; if both or neither are,
            // nothing is shown, but the request is still closed after the delay.
            if (model.toastMessage.isBlank() && model.toastMessageResId != null) {
                SingleToastManager.showToast(context, context.getString(model.toastMessageResId!!))
            } else if (model.toastMessage.isNotBlank() && model.toastMessageResId == null) {
                SingleToastManager.showToast(context, model.toastMessage)
            }
            // Changing any key restarts the effect and cancels this delay, so closeToast runs only
            // for the latest request.
            delay(2000)
            model.closeToast()
        }
    }
}
