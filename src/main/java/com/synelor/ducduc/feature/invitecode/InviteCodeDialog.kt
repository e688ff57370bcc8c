/*
 * Shows a modal dialog where the user types a six-character invite code, redeems it, and then
 * hands off to a success dialog, optionally queueing a tutorial first. InviteCodeDialog reads its
 * visibility from DialogViewModel. While visible it renders the input field and the Cancel and
 * Confirm buttons. While hidden it renders only the success dialog, and only if a redemption
 * response was stored. Confirm asks RecommendViewModel to redeem the code; on success it reloads
 * invite info, awaits checkAndGotoTutorial, pops this dialog, and only then stores the response.
 * checkAndGotoTutorial queues the tutorial dialog only when the caller asked for the check and the
 * tutorial is available, not showing, not finished and not flagged done locally for the current
 * user.
 */
package com.synelor.ducduc.feature.invitecode

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.DucDucGlobalDialog
import com.synelor.ducduc.R
import com.synelor.ducduc.network.response.InviteCodeResultResponse
import com.synelor.ducduc.repository.StateRepository
import com.synelor.ducduc.ui.DialogViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.fonts.rubikMedium
import com.synelor.ducduc.ui.fonts.rubikRegular
import com.synelor.ducduc.ui.fonts.sourceHanBold
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.screens.recommend.RecommendViewModel
import com.synelor.ducduc.ui.theme.commonGrayColor
import com.synelor.ducduc.ui.theme.radiusAllShape
import com.synelor.ducduc.ui.theme.textMainColor
import com.synelor.ducduc.ui.tutorial.TutorialViewModel
import com.synelor.ducduc.utils.ReportRedeemInviteCode
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Passes checkTutorialRequired straight to checkAndGotoTutorial after a successful redemption;
 * each view model defaults to the Hilt-provided instance.
 */
@Composable
fun InviteCodeDialog(
    checkTutorialRequired: Boolean = false,
    recommendViewModel: RecommendViewModel = hiltViewModel(),
    sharedViewModel: SharedViewModel = hiltViewModel(),
    dialogViewModel: DialogViewModel = hiltViewModel(),
    tutorialViewModel: TutorialViewModel = hiltViewModel()
) {
    // Remembered above the early return, so the stored response survives the switch to hidden and
    // feeds the success dialog there; Cancel resets it to null so nothing follows a cancelled
    // dialog.
    val inviationRespState = remember {
        mutableStateOf<InviteCodeResultResponse?>(null)
    }

    val visible = dialogViewModel.inviteCodeDialogVisible
    // On the hidden path, the state remembered below is not composed and leaves composition, so
    // reopening the dialog starts with an empty code and a reset counter.
    if (!visible) {
        inviationRespState.value?.let { response ->
            InviteCodeExchargeSuccessDialog(invitation = response)
        }
        return
    }
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var inviteCode by remember {
        mutableStateOf("")
    }

    // True only for exactly six ASCII letters or digits; "AB12C3" gives true, while "AB12C" (five
    // characters) gives false.
    val complete by remember {
        derivedStateOf { inviteCode.length == 6 && inviteCode.all { it.isLetterOrDigit() && it.code <= 0x7f } }
    }

    // Integer state reset to 0 by every edit whose raw input differs from the current code.
    val valid = remember {
        mutableIntStateOf(0)
    }
    val focusRequester = remember { FocusRequester() }
    // Waits 300 ms so the dialog window and field are attached before focus is requested; any
    // exception is swallowed, so a failed request leaves the field unfocused instead of crashing.
    LaunchedEffect(focusRequester) {
        delay(300)
        try {
            focusRequester.requestFocus()
        } catch (_: Exception) { }
    }
    val configuration = LocalConfiguration.current
    // Caps the dialog at the screen width minus 48 dp, so a 360 dp screen gives a card at most 312
    // dp wide.
    val screenWidthDp: Int = configuration.screenWidthDp

    // An empty onDismissRequest ignores back presses and outside taps, so only Cancel or a
    // successful Confirm closes the dialog; with the platform default width off, widthIn below
    // decides the width.
    Dialog(
        onDismissRequest = {},
        DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        val style = TextStyle(
            color = textMainColor,
            fontSize = 14.sp,
            letterSpacing = 1.sp,
            textAlign = TextAlign.Left,
        )
        // These are only keyboard hints; onValueChange still filters and uppercases, because a
        // keyboard or a paste can deliver any characters.
        val keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.Characters ,
            keyboardType = KeyboardType.Ascii
        )

        Column(modifier = Modifier
            .widthIn(max = (screenWidthDp - 48).dp)
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White)
            .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(text = stringResource(id = R.string.enter_invitation_code),
                fontFamily = sourceHanBold,
                fontSize = 16.sp,
                color = textMainColor
            )

            Box(
                modifier = Modifier
                    .height(48.dp)
                    .clip(radiusAllShape)
                    .background(commonGrayColor)
                    .border(1.dp, Color.Black.copy(alpha = 0.1f), shape = radiusAllShape)
                    .padding(horizontal = 16.dp),
                contentAlignment = Alignment.TopStart
            ) {

                // Each edit keeps ASCII letters and digits, truncates to six and uppercases;
                // pasting "ab-12 cd9" becomes "ab12cd9", then "ab12cd", then "AB12CD".
                BasicTextField(
                    value = inviteCode,
                    onValueChange = {
                        val text = it.filter { char->
                            char.isLetterOrDigit() && char.code <= 0x7F
                        }
                            .take(6).uppercase()
                        if (it != inviteCode) {
                            // Compares the raw input, not the filtered text, so even a keystroke
                            // that filtering removes, such as typing "é" after "AB", resets the
                            // counter.
                            valid.intValue = 0
                        }
                        inviteCode = text
                    },
                    modifier = Modifier
                        .focusRequester(focusRequester)
                        .fillMaxSize(),
                    textStyle = style,
                    keyboardOptions = keyboardOptions,
                    singleLine = true,
                    decorationBox = {
                        it()
                    }
                )

                // The hint is drawn over the field inside the same Box and vanishes as soon as one
                // character survives filtering.
                if (inviteCode.isEmpty()) {
                    Text(
                        modifier = Modifier
                            .align(Alignment.CenterStart),
                        text = stringResource(id = R.string.enter_invitation_code),
                        fontFamily = sourceHanRegular,
                        fontSize = 14.sp,
                        color = textMainColor.copy(alpha = 0.5f)
                    )
                }
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(40.dp),

                verticalAlignment = Alignment.CenterVertically
            ) {
                // Cancel clears the stored response before popping, so the hidden branch renders
                // nothing.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .clickable(
                            onClick = {
                                inviationRespState.value = null
                                dialogViewModel.forcePop(DucDucGlobalDialog.INVITE_CODE_DIALOG)
                            }
                        )
                        .weight(1f),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(id = R.string.cancel),
                        fontFamily = rubikRegular,
                        fontWeight = FontWeight.W400,
                        fontSize = 14.sp,
                        color = textMainColor,
                        lineHeight = 14.sp
                    )
                }

                // Each tap launches its own coroutine in the composition's scope and sends
                // whatever inviteCode holds at that moment.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(RoundedCornerShape(20.dp))
                        .background(Color(0xFFC5FF00))
                        .weight(1f)
                        .border(0.3f.dp, Color(
                            0xFF90C206
                        ).copy(alpha = 0.5f), shape = RoundedCornerShape(25.dp))
                        .clickable(
                            onClick = {
                                scope.launch {
                                    // A suspend call whose nullable result selects the failure or
                                    // success branch below.
                                    val response = recommendViewModel.getInviteCodeResult(inviteCode)
                                    // A null response is treated as an invalid code. It is
                                    // reported with no scene id or activity, a toast is
                                    // shown, and the dialog stays open for another try.
                                    if (response == null) {
                                        ReportRedeemInviteCode(
                                            sceneId = null,
                                            activity = null,
                                            skip = false,
                                            success = false
                                        )
                                        sharedViewModel.toast(context.getString(R.string.invalid_invitation_code))
                                    } else {
                                        // The invite info reloads, the tutorial is queued if
                                        // needed, then this dialog is popped, then the response
                                        // is stored. Once visible turns false, the next
                                        // recomposition shows the success dialog from that
                                        // stored response.
                                        sharedViewModel.loadInviteInfo()
                                        // Awaited in place, so any tutorial lookup and its 500 ms
                                        // pause delay the pop of this dialog.
                                        checkAndGotoTutorial(
                                            checkTutorialRequired,
                                            tutorialViewModel,
                                            dialogViewModel,
                                            sharedViewModel
                                        )
                                        // The success path uses forcePopAndCheckNext, while Cancel
                                        // uses plain forcePop.
                                        dialogViewModel.forcePopAndCheckNext(DucDucGlobalDialog.INVITE_CODE_DIALOG)
                                        inviationRespState.value = response
                                    }
                                }
                            }
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(id = R.string.confirm),
                        fontFamily = rubikMedium,
                        fontWeight = FontWeight.W500,
                        fontSize = 14.sp,
                        color = textMainColor,
                        lineHeight = 14.sp
                    )
                }
            }
        }
    }
}

/**
 * Queues and starts the tutorial after a redemption; each unmet condition returns quietly without
 * reporting anything.
 */
private suspend fun checkAndGotoTutorial(
    shouldCheck: Boolean,
    tutorialViewModel: TutorialViewModel,
    dialogViewModel: DialogViewModel,
    sharedViewModel: SharedViewModel
) {
    // Callers that pass false skip every lookup, including the tutorial material fetch.
    if (!shouldCheck) {
        return
    }

    // Reuses cached materials when present and fetches them otherwise; a null result means there
    // is no tutorial to show.
    val tutorialMaterials = tutorialViewModel.materials ?: tutorialViewModel.getTutorialMaterials()

    // All three checks must pass: materials exist, no tutorial dialog is already visible, and the
    // view model has not marked it finished.
    if (tutorialMaterials != null && !dialogViewModel.tutorialDialogVisible && !tutorialViewModel.finished) {
        // Fetch tutorial done flag from local store
        val myUserId = sharedViewModel.me?.userId ?: return
        // A missing repository instance or missing flag counts as not done, so the tutorial is
        // still queued in that case.
        val localTutorialDone = StateRepository.instance?.getTutorialFlag(myUserId) ?: false

        if (localTutorialDone) {
            // Already done
            return
        }
        // This 500 ms pause also delays the caller's pop of the invite dialog, because the caller
        // awaits this function.
        delay(500)
        // The tutorial dialog is pushed before tutorialViewModel.start(), and both happen while
        // the invite dialog is still on the stack.
        dialogViewModel.pushNext(DucDucGlobalDialog.TUTORIAL_DIALOG)
        tutorialViewModel.start()
    }
}
