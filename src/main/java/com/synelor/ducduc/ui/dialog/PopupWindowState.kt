/*
 * Global state read by CommonPopupWindow. Changing isVisible triggers recomposition, and onDismiss
 * by default only hides the popup.
 */
package com.synelor.ducduc.ui.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

object PopupWindowState {
    var isVisible by mutableStateOf(false)
    lateinit var content: @Composable () -> Unit
    var onDismiss: () -> Unit = { isVisible = false }
}
