/*
 * Shows a modal dialog during publishing that neither back press nor outside taps can dismiss, so
 * the caller must pass visible false to hide it.
 */
package com.synelor.ducduc.ui.screens.draw

import androidx.compose.runtime.Composable
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * 发布中对话框
 */

@Composable
fun PublishingDialog(visible: Boolean) {
    if (visible) {
        Dialog(
            onDismissRequest = {},
            properties = DialogProperties(
                dismissOnBackPress = false,
                dismissOnClickOutside = false
            )
        ) {

        }
    }
}
