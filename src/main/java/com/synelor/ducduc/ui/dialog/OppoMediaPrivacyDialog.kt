package com.synelor.ducduc.ui.dialog

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel

import com.synelor.ducduc.config.EnvironmentConfig
import com.synelor.ducduc.ui.DialogViewModel
import com.synelor.ducduc.ui.SharedViewModel

@Composable
fun OppoMediaPrivacyDialog(sharedViewModel: SharedViewModel = hiltViewModel(), dialogViewModel: DialogViewModel = hiltViewModel()) {
    // Returns early so nothing below, including the dialog, is composed while the visibility flag
    // is false.
    if (!dialogViewModel.oppoMediaPrivacyDialogVisible) {
        return
    }

    val context = LocalContext.current

    // Only shown for the domestic build; the dialog cannot be dismissed by back press or outside click
    if (!EnvironmentConfig.isOversea()) {
        // Dismiss requests do nothing, so the dialog stays until oppoMediaPrivacyDialogVisible
        // becomes false.
        Dialog(onDismissRequest = {}, properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)) {
            val shape = RoundedCornerShape(36.dp)
            // Fixed 300 dp width; height follows the content.
            Surface(modifier = Modifier.width(300.dp), shape = shape) {
                OppoMediaPrivacyDialogContent(sharedViewModel)
            }
        }
    }
}
