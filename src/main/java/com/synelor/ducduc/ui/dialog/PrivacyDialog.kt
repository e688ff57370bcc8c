/*
 * Shows a privacy consent dialog and records the user's agreement in shared preferences.
 * PrivacyScreen checks the preferences when it enters composition and, if no agreement is stored,
 * queues PRIVACY_DIALOG through DialogViewModel. It then renders PrivacyDialog while the view
 * model reports the dialog visible. Either button in the dialog pops that entry from the queue.
 * Only Agree writes the preference flag and calls SharedViewModel.onAgree. Point, PlainText and
 * UrlText are small text helpers that share a 22sp line height so the rows line up.
 */
package com.synelor.ducduc.ui.dialog

import android.content.Context
import androidx.compose.foundation.clickable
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.DucDucGlobalDialog.PRIVACY_DIALOG
import com.synelor.ducduc.R
import com.synelor.ducduc.config.EnvironmentConfig
import com.synelor.ducduc.ui.DialogViewModel
import com.synelor.ducduc.ui.LocalNavController
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.fonts.SourceHanBold
import com.synelor.ducduc.ui.fonts.SourceHanRegular
import com.synelor.ducduc.ui.theme.TextDefaultColor
import com.synelor.ducduc.utils.navigateSafely

/**
 * Entry key inside the preferences file; only its presence is checked, never its value.
 */
const val PrivateEnableKey = "Enable"
/**
 * Name of the shared preferences file that holds the agreement flag.
 */
const val PrivateKey = "PrivateEnable"

@Composable
fun PrivacyScreen(
    model: DialogViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    // Show the privacy dialog until the user has agreed once
    LaunchedEffect(Unit) {
        context.getSharedPreferences(PrivateKey, Context.MODE_PRIVATE).run {
            // A missing entry means the user has not agreed yet, so the dialog is queued again
            // each time this screen enters composition.
            if (!contains(PrivateEnableKey)) {
                model.pushNext(PRIVACY_DIALOG)
            }
        }
    }
    // The dialog appears only when the view model marks it visible and the build is not the
    // oversea one.
    if (model.privacyDialogVisible && !EnvironmentConfig.isOversea) {
        PrivacyDialog {
            // Removes PRIVACY_DIALOG from the queue and lets the view model check for the next
            // queued dialog.
            model.forcePopAndCheckNext(PRIVACY_DIALOG)
        }
    }
}

@Composable
fun PrivacyDialog(model: SharedViewModel = hiltViewModel(), onDismissRequest: () -> Unit = {}) {
    val context = LocalContext.current
    val navController = LocalNavController.current
    // The dialog ignores dismiss requests, and back press and outside taps are turned off, so only
    // the two buttons can close it.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
    ) {
        Surface(
            modifier = Modifier.width(300.dp),
            shape = RoundedCornerShape(36.dp)
        ) {
            Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.Center) {
                // The title opens the agreement page in the WebView route when tapped.
                UrlText(context.getString(R.string.dia_title_1), "https://assets.app.example/doc/agreement.html", navController, color = Color.Black)
                PlainText(context.getString(R.string.dia_txt_10))
                // Eight bulleted rows follow, for strings dia_txt_11 through dia_txt_18.
                Row {
                    point()
                    PlainText(context.getString(R.string.dia_txt_11))
                }
                Row {
                    point()
                    PlainText(context.getString(R.string.dia_txt_12))
                }
                Row {
                    point()
                    PlainText(context.getString(R.string.dia_txt_13))
                }
                Row {
                    point()
                    PlainText(context.getString(R.string.dia_txt_14))
                }
                Row {
                    point()
                    PlainText(context.getString(R.string.dia_txt_15))
                }
                Row {
                    point(); PlainText(context.getString(R.string.dia_txt_16))
                }
                Row {
                    point()
                    PlainText(context.getString(R.string.dia_txt_17))
                }
                Row {
                    point()
                    PlainText(context.getString(R.string.dia_txt_18))
                }
                PlainText(context.getString(R.string.dia_txt_19))

                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
                    // Disagree only dismisses the dialog. No flag is stored, so the dialog will be
                    // queued again later.
                    TextButton(onClick = onDismissRequest) {
                        Text(
                            modifier = Modifier.width(60.dp), textAlign = TextAlign.Center,
                            text = stringResource(id = R.string.act_disagree),
                            fontFamily = SourceHanRegular,
                            fontSize = 16.sp
                        )
                    }
                    // The dialog is dismissed first, then the flag is saved with apply, which
                    // writes asynchronously, and then the shared model is told.
                    TextButton(onClick = {
                        onDismissRequest.invoke()
                        context.getSharedPreferences(PrivateKey, Context.MODE_PRIVATE)
                            ?.run { edit().putBoolean(PrivateEnableKey, true).apply() }
                        model.onAgree()
                    }) {
                        Text(
                            modifier = Modifier.width(60.dp), textAlign = TextAlign.Center,
                            text = stringResource(id = R.string.act_agree),
                            fontFamily = SourceHanRegular,
                            fontSize = 16.sp
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun point() {
    // The fixed 24dp column indents every bullet the same amount. The 22sp line height matches
    // PlainText so the dot sits on the first text line.
    Row(modifier = Modifier.width(24.dp), horizontalArrangement = Arrangement.Center) { Text("·", fontSize = 14.sp, fontFamily = SourceHanBold, lineHeight = 22.sp) }
}

@Composable
fun PlainText(text: String) {
    Text(
        text = text, fontSize = 12.sp,
        fontFamily = SourceHanRegular,
        lineHeight = 22.sp,
    )
}

@Composable
fun UrlText(
    text: String,
    url: String,
    controller: NavController? = null,
    color: Color? = null
) {
    // The lambda ends with Unit so its type is () -> Unit for clickable. With a null controller, a
    // tap does nothing.
    val onClick = {
        controller?.navigateSafely("WebView?uri=$url&title=$text")
        Unit
    }
    // The label is wrapped in 《》 and uses TextDefaultColor unless a color is passed in.
    Text(
        modifier = Modifier.clickable(onClick = onClick), text = "《$text》",
        fontSize = 12.sp, fontFamily = SourceHanRegular, color = (color ?: TextDefaultColor),
        lineHeight = 22.sp
    )
}
