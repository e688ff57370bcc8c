/*
 * Shows an app-update prompt as a modal dialog whenever the dialog view model marks it visible and
 * holds content for it. UpdateDialog pulls the path, version, description and forced flag out of
 * that content. It reports the display and stores the version flag from launched effects, then
 * passes the values and two callbacks to UpdateContentV2, which draws the card. Closing asks the
 * view model to pop this dialog and check the next one. Updating opens the app store and pops the
 * dialog too, unless the update is forced, in which case the dialog stays up.
 */
package com.synelor.ducduc.feature.upgrade

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.DucDucGlobalDialog
import com.synelor.ducduc.R
import com.synelor.ducduc.repository.StateRepository
import com.synelor.ducduc.ui.DialogViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.fonts.rubikRegular
import com.synelor.ducduc.ui.fonts.rubikSemiBold
import com.synelor.ducduc.ui.fonts.sourceHanBold
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.theme.textHightLightColor
import com.synelor.ducduc.ui.theme.textMainColor
import com.synelor.ducduc.utils.AppStoreUtils

@Composable
fun UpdateDialog(sharedViewModel: SharedViewModel = hiltViewModel(), dialogViewModel: DialogViewModel = hiltViewModel()) {
    // Both checks are needed together: the content is nullable, and the !! on the next line
    // depends on the null check here.
    if (dialogViewModel.updateVersionDialogVisible && dialogViewModel.updateVersionDialogContent != null) {
        val updateVersionDialogContent = dialogViewModel.updateVersionDialogContent!!
        val context = LocalContext.current
        val updateUrl = updateVersionDialogContent.path
        val updateVersion = updateVersionDialogContent.version
        val updateDescription = updateVersionDialogContent.description
        val isForceUpdate = updateVersionDialogContent.forced
        // A LaunchedEffect keyed on Unit runs once when this branch enters composition. Plain
        // recompositions do not report again; only a visibility change that removes the branch and
        // brings it back does.
        LaunchedEffect(Unit) {
            sharedViewModel.reportDialogDisplay("version_update")
        }
        LaunchedEffect(Unit) {
            // Nothing is stored when the version is null. The ?. also skips the call when
            // getInstance returns null.
            updateVersion?.let { StateRepository.getInstance()?.setVersionUpdateFlag(it) }
        }
        // The dismiss request is ignored, so back presses and outside taps do not close the
        // dialog; only the close and update callbacks can.
        Dialog(onDismissRequest = {}) {
            // A null url or version is turned into an empty string. An empty version still renders
            // as a bare "V" in the card.
            UpdateContentV2(updateUrl ?: "",updateVersion ?: "",isForceUpdate, updateDescription, { dialogViewModel.forcePopAndCheckNext(DucDucGlobalDialog.UPDATE_VERSION_DIALOG) }, {
                AppStoreUtils.goToAppStore(context)
                // With a forced update the dialog is not popped, so it is still showing when the
                // user comes back from the store.
                if (!isForceUpdate) {
                    dialogViewModel.forcePopAndCheckNext(DucDucGlobalDialog.UPDATE_VERSION_DIALOG)
                }
            })
        }
    }
}

@Preview
@Composable
private fun UpdateContentV2Preview() {
    Box(modifier = Modifier.padding(60.dp), contentAlignment = Alignment.TopStart) {
        // The preview leaves out url and both callbacks, so taps on the button or close icon do
        // nothing here.
        UpdateContentV2(
            version = "2.XX.XX",
            forced = false,
            description = "魔法兔进化啦！\n点点 emoji 就能让作品内容实时动起来啦！就能让作品内容实时动起来啦就能让作品内容实时动起来啦就能让作品内容实时动起来啦"
        )

    }
}

/**
 * Stacks a header image over a white body that holds the title, the "V"-prefixed version, the
 * description and a full-width update button. A close icon appears below the body only when forced
 * is false. Both callbacks are nullable and called through ?.invoke, so passing null leaves that
 * control inert.
 */
@Composable
fun UpdateContentV2(url: String? = "",version: String, forced: Boolean, description: String? = null, onClose: (() -> Unit)? = null, onUpdate: (() -> Unit)? = null) {
    Column(modifier = Modifier
        .fillMaxWidth()
        .padding(start = 20.dp, end = 20.dp), horizontalAlignment = Alignment.CenterHorizontally) {

        Image(
            painter = painterResource(id = R.drawable.bg_dialog_top_upgrade),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth
        )

        // The top corners are 0dp so the body meets the header image flush. Only the bottom
        // corners are rounded, at 24dp.
        Column(
            modifier = Modifier
                .background(
                    color = Color.White,
                    RoundedCornerShape(
                        topStart = 0.dp,
                        topEnd = 0.dp,
                        bottomEnd = 24.dp,
                        bottomStart = 24.dp
                    ),
                )
                .padding(horizontal = 20.dp, vertical = 10.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Column(modifier = Modifier.padding(bottom = 10.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    text = stringResource(R.string.new_version_found),
                    color = textMainColor,
                    fontSize = 16.sp,
                    fontFamily = rubikSemiBold,
                    lineHeight = 22.sp,
                    overflow = TextOverflow.Visible,
                    maxLines = 1,
                )

                Text(
                    text = "V$version",
                    color = textHightLightColor,
                    fontSize = 16.sp,
                    fontFamily = rubikSemiBold,
                    lineHeight = 22.sp,
                    overflow = TextOverflow.Visible,
                    maxLines = 1
                )

                // The description has no maxLines, so long text makes the card taller instead of
                // being cut off. A null description shows as empty text.
                Text(
                    text = description ?: "",
                    color = Color.Black.copy(alpha = 0.9f),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W400,
                    fontFamily = rubikRegular,
                    lineHeight = 24.sp,
                )
            }
            // The clip comes before the background, so the fill follows the 24dp rounding. The
            // border is drawn separately with a 25dp radius. The clickable is last and covers the
            // whole 48dp-high, full-width pill.
            Box(
                modifier = Modifier
                    .height(48.dp)
                    .clip(RoundedCornerShape(24.dp))
                    .background(Color(0xFFC5FF00))
                    .border(
                        width = 0.3.dp,
                        color = Color(0xFF90C206).copy(alpha = 0.5f),
                        RoundedCornerShape(25.dp)
                    )
                    .fillMaxWidth()
                    .noEffectClickable {
                        onUpdate?.invoke()
                    },
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = stringResource(R.string.update_now), color = textMainColor, fontSize = 14.sp, fontFamily = sourceHanBold
                )
            }
        }
        // For forced updates the close control is not composed at all. Otherwise a 24dp icon is
        // drawn, shifted 10dp down from its place below the card.
        if(!forced){
            Box(modifier = Modifier
                .offset(y = 10.dp)
                .size(24.dp).noEffectClickable {
                    onClose?.invoke()
                }, contentAlignment = Alignment.TopStart){
                Icon(
                    painter = painterResource(id = R.drawable.checkin_close_svg),
                    contentDescription = stringResource(R.string.close),
                    modifier = Modifier.size(24.dp),
                    tint = Color.White
                )
            }
        }


    }


}
