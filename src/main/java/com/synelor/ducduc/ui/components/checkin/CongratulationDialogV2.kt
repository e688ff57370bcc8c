/*
 * Shows a full-screen check-in reward dialog whenever the dialog view model's visibility flag is
 * set, with a reusable body that states the credits earned and offers a confirm button.
 * CongratulationDialogV2 asks the shared view model for check-in status once, then reads the
 * reward from it. It also derives a multiplier from the day's currency list on the dialog view
 * model. Both values go to CongratulationContentV2. Dismissing from outside the dialog or through
 * the confirm callback calls popNext on the dialog view model.
 */
package com.synelor.ducduc.ui.components.checkin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.zIndex
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.DialogViewModel
import com.synelor.ducduc.ui.NpcViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.dialog.CommonDialogContent
import com.synelor.ducduc.ui.fonts.rubikSemiBold
import com.synelor.ducduc.ui.theme.textHightLightColor
import com.synelor.ducduc.ui.theme.textMainColor

@Composable
fun CongratulationDialogV2(
    sharedViewModel: SharedViewModel = hiltViewModel(),
    npcViewModel: NpcViewModel = hiltViewModel(),
    dialogViewModel: DialogViewModel = hiltViewModel(),
) {
    val checkInCongratulationDialogVisible = dialogViewModel.checkInCongratulationDialogVisible
    // Keyed on Unit, so the status request runs once when this composable enters composition and
    // not on recomposition. It sits above the visibility check so the request is made even while
    // the dialog is hidden.
    LaunchedEffect(Unit) {
        sharedViewModel.getCheckInStatus()
    }

    // Nothing is drawn until the flag is true. A recomposition that flips the flag shows the
    // dialog without relaunching the effect above.
    if (!checkInCongratulationDialogVisible) return

    // Turning off the platform default width lets the Box below fill the whole window instead of a
    // fixed-width dialog frame.
    Dialog(
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        ),
        onDismissRequest = {
            dialogViewModel.popNext()
        },
    ) {
        Box (
            modifier = Modifier
                .fillMaxSize()
                .zIndex(99999f),
            contentAlignment = Alignment.Center
        ) {
            val dailyCheckDialogContent = dialogViewModel.dailyCheckDialogContent
            val currencyNumbers = dailyCheckDialogContent?.currencyNumbers ?: emptyList()
            // A missing content object yields an empty list and index 0, which makes the
            // multiplier below null. Example: currencyNumbers [10, 20, 30] with index 2 gives 30 /
            // 10 = 3. Because the result is an Int, [10, 25] with index 1 gives 2. Index 0 never
            // passes the greater-than test, so it gives null.
            val index = dailyCheckDialogContent?.index ?: 0

            // Ratio of the current day's amount to the first day's, only when it is larger
            val multiplier = if (currencyNumbers.size>0 && currencyNumbers[index]>currencyNumbers[0]) currencyNumbers[index]/currencyNumbers[0] else null
            val checkInReward = sharedViewModel.checkInReward
            CongratulationContentV2(
                checkInReward,
                multiplier,
                onDismiss = {
                    dialogViewModel.popNext()
                }
            )
        }
    }
}
/**
 * The defaults (reward 3, no multiplier, no dismiss callback) let the preview call this with no
 * arguments.
 */
@Composable
fun CongratulationContentV2(
    reward: Int = 3,
    multiplier: Int? = null,
    onDismiss: (()->Unit)? = null
) {
    // The shared dialog frame receives the coin header drawable, the dismiss callback, this column
    // as its body and the confirm label.
    CommonDialogContent(
        R.drawable.bg_dialog_top_get_coin,
        onDismiss,
        content = {
            Column(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    modifier = Modifier,
                    text = stringResource(R.string.congratulations_get_title),
                    color = textMainColor,
                    fontSize = 16.sp,
                    fontFamily = rubikSemiBold,
                    lineHeight = 22.sp,
                    overflow = TextOverflow.Visible,
                    maxLines = 1,
                )
                // The label and the amount sit side by side in one row, with 20dp of space below
                // them before the frame's confirm button.
                Row (
                    modifier = Modifier.padding(top = 5.dp, bottom = 20.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    Text(
                        modifier = Modifier,
                        text = stringResource(R.string.congratulations_get_label),
                        color = textMainColor,
                        fontSize = 16.sp,
                        fontFamily = rubikSemiBold,
                        lineHeight = 22.sp,
                        overflow = TextOverflow.Visible,
                        maxLines = 1,
                    )
                    // The reward is converted to text and passed as the format argument of the
                    // bonus_credits string, then shown in the highlight color.
                    Text(
                        modifier = Modifier,
                        text = "${stringResource(R.string.bonus_credits, reward.toString())}",
                        color = textHightLightColor,
                        fontSize = 16.sp,
                        fontFamily = rubikSemiBold,
                        lineHeight = 22.sp,
                        overflow = TextOverflow.Visible,
                        maxLines = 1,
                    )
                }
            }
        },
        confirmText = R.string.got_it,
    )
}

@Preview
@Composable
fun PreviewCongratulationContentV2() {
    // The 500dp box gives the preview a fixed canvas for the dialog body with its default reward
    // of 3.
    Box (
        modifier = Modifier.size(500.dp),
        contentAlignment = Alignment.Center
    ) {
        CongratulationContentV2()
    }
}
