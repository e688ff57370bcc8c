/*
 * Shows a modal privacy notice for uploaded media, gated first on a visibility flag in
 * DialogViewModel and then on the build not being oversea. The outer composable decides whether to
 * show it and hosts a fixed-width rounded Surface. The content composable renders the message and
 * two buttons, which report the user's choice to SharedViewModel: false for cancel and true for
 * confirm.
 */
package com.synelor.ducduc.ui.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.R
import com.synelor.ducduc.config.EnvironmentConfig
import com.synelor.ducduc.ui.DialogViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.fonts.sourceHanRegular

@Composable
fun OppoMediaPrivacyDialog(sharedViewModel: SharedViewModel = hiltViewModel(), dialogViewModel: DialogViewModel = hiltViewModel()) {
    // Returning early leaves nothing in composition; once the flag turns true, recomposition
    // re-enters here and builds the dialog.
    if (!dialogViewModel.oppoMediaPrivacyDialogVisible) {
        return
    }

    val context = LocalContext.current

    // Only shown for the domestic build; the dialog cannot be dismissed by back press or outside click
    if (!EnvironmentConfig.isOversea) {
        // With an empty onDismissRequest and both dismiss flags off, the dialog itself offers no
        // way out besides the two buttons.
        Dialog(onDismissRequest = {}, properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)) {
            val shape = RoundedCornerShape(36.dp)
            // The 36 dp shape is given to the Surface so its background is clipped to the rounded
            // outline.
            Surface(modifier = Modifier.width(300.dp), shape = shape) {
                OppoMediaPrivacyDialogContent(sharedViewModel)
            }
        }
    }
}

/**
 * Tells that uploaded media may hold private information. Either button closes the dialog; only
 * confirm records the consent for the place that asked (see SharedViewModel.checkOppoMediaPrivacyDialog).
 */
@Composable
fun OppoMediaPrivacyDialogContent(sharedViewModel: SharedViewModel) {
    // Horizontal padding of 20 dp per side leaves 260 dp of the 300 dp Surface for the text and
    // the button row.
    Column(Modifier.padding(horizontal = 20.dp, vertical = 24.dp)) {
        Text(
            text = stringResource(R.string.upload_content_may_involve_privacy_or_sensitive_info),
            fontSize = 15.sp,
            lineHeight = 22.sp,
            fontFamily = sourceHanRegular
        )
        // SpaceEvenly puts equal gaps before, between and after the two buttons, so the pair stays
        // centered.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp),
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            TextButton(onClick = { sharedViewModel.closeVivoMediaPrivacyDialog(false) }) {
                // A fixed 60 dp width with centered text gives both labels the same width,
                // whatever their translated length.
                Text(
                    modifier = Modifier.width(60.dp), textAlign = TextAlign.Center,
                    text = stringResource(R.string.cancel),
                    fontFamily = sourceHanRegular,
                    fontSize = 16.sp
                )
            }
            TextButton(onClick = { sharedViewModel.closeVivoMediaPrivacyDialog(true) }) {
                Text(
                    modifier = Modifier.width(60.dp), textAlign = TextAlign.Center,
                    text = stringResource(R.string.confirm),
                    fontFamily = sourceHanRegular,
                    fontSize = 16.sp
                )
            }
        }
    }
}
