/*
 * Shows a modal bottom sheet for completing the user's profile: avatar, nickname, description, an
 * invite code to exchange and the user's own invite code. Profile and invite data are read from
 * SharedViewModel, and DialogViewModel decides which input dialog is showing. Tapping the nickname
 * or description row loads the saved value into a remembered TextFieldValue and queues an
 * InputDialog for it. While either dialog is visible, the sheet slides off-screen. The text states
 * are handed to saveNickname, saveDescription or saveProfile, and confirmSheet gates every sheet
 * state change until it is reset on each new showing.
 */
package com.synelor.ducduc.ui.screens.profile

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.DucDucGlobalDialog
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.DialogViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.DucDucImage
import com.synelor.ducduc.ui.fonts.rubikMedium
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.screens.profile.edit.ContentText
import com.synelor.ducduc.ui.screens.profile.edit.InputDialog
import com.synelor.ducduc.ui.screens.profile.edit.ItemText
import com.synelor.ducduc.ui.screens.profile.edit.NextIcon
import com.synelor.ducduc.ui.theme.textDefaultColor
import com.synelor.ducduc.ui.theme.textMainColor
import com.synelor.ducduc.ui.tutorial.TutorialViewModel
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.utils.navigateSafely
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Null, empty or whitespace-only input counts as valid. Any other text must consist only of ASCII
 * letters and digits: "ab12" passes, while "ab-1" and "名字" fail.
 */
fun isInputValid(input: String?): Boolean {
    if (input.isNullOrBlank()) return true
    return input.matches(Regex("^[0-9a-zA-Z]+$"))
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CompleteProfileBottomSheet(
    visible: Boolean,
    onDismiss: () -> Unit,
    navController: NavController,
    tutorialViewModel: TutorialViewModel = hiltViewModel(),
    sharedViewModel: SharedViewModel = hiltViewModel(),
    dialogViewModel: DialogViewModel = hiltViewModel()
) {
    // confirmValueChange answers with this flag, so while it is false the sheet state vetoes every
    // pending value change, including swipe-to-hide. The save action passes this same state object
    // to saveProfile.
    var confirmSheet = remember { mutableStateOf(false) }
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = { it -> confirmSheet.value },
    )
    // This scope is tied to the composition, so launched saves are cancelled if the sheet leaves
    // composition.
    val scope = rememberCoroutineScope()
    // 监听 visible 变化，并强制重置 sheet 状态
    LaunchedEffect(visible) {
        // Each time visible turns true, the gate is closed again, so a flag left open by an
        // earlier save does not carry over into a new showing.
        if (visible) {
            confirmSheet.value = false
        }
    }

    // Everything remembered below this return exists only while the sheet is shown. The invite
    // code text, the saving flag and both edit buffers are therefore rebuilt from scratch on every
    // showing.
    if (!visible) return

    val context = LocalContext.current
    val editProfileNameDialogVisible = dialogViewModel.editProfileNameDialogVisible
    val editProfileDescriptionDialogVisible = dialogViewModel.editProfileDescriptionDialogVisible
    val inviteCodeText = remember { mutableStateOf("") }
    val configuration = LocalConfiguration.current
    val screenHeightDp = configuration.screenHeightDp.dp
    val isSaving = remember { mutableStateOf(false) }

    // 动画偏移量，控制弹窗上移/下移
    val sheetOffset by animateDpAsState(
        targetValue = if (editProfileDescriptionDialogVisible || editProfileNameDialogVisible) {
            // Moving the sheet down by one full screen height hides it behind the input dialog
            // without dismissing it. The tween runs for 300 ms in both directions.
            screenHeightDp // 输入弹窗显示时下移出屏幕
        } else {
            0.dp // 弹窗关闭时复位
        },
        animationSpec = tween(durationMillis = 300),
        label = "SheetOffset"
    )

    // The caret starts at the end of the saved name: "duck" gives TextRange(4). A missing user
    // gives empty text with the caret at 0.
    val nicknameText = remember {
        mutableStateOf(
            TextFieldValue(
                sharedViewModel.me?.userName ?: "",
                TextRange(sharedViewModel.me?.userName?.length ?: 0)
            )
        )
    }
    val descriptionText = remember {
        mutableStateOf(
            TextFieldValue(
                sharedViewModel.me?.description ?: "",
                TextRange(sharedViewModel.me?.description?.length ?: 0)
            )
        )
    }
    // This effect restarts whenever the me object changes, for example after a save. It overwrites
    // both edit buffers, which discards any unsaved typing.
    LaunchedEffect(sharedViewModel.me) {
        sharedViewModel.me?.let { me ->
            nicknameText.value = TextFieldValue(
                text = me.userName ?: "",
                selection = TextRange(me.userName?.length ?: 0)
            )
            descriptionText.value = TextFieldValue(
                text = me.description ?: "",
                selection = TextRange(me.description?.length ?: 0)
            )
        }
    }
    // Because this effect sits after the early return, it runs once per showing rather than once
    // per app session.
    LaunchedEffect(Unit) {
        sharedViewModel.reportDialogDisplay("profile_edit")
    }

    //Nickname
    InputDialog(
        title = stringResource(id = R.string.modified_name),
        text = nicknameText.value,
        limit = 20,
        onTextChange = { if (it.text.length <= 20) nicknameText.value = it },
        visible = editProfileNameDialogVisible,
        maxRow = 1,
        cancelClick = { dialogViewModel.popNext() },
        dismissClick = {
            dialogViewModel.popNext()
        },
        sendClick = {
            scope.launch(Dispatchers.IO) {
                // The whole state holder is passed rather than its text, so saveNickname reads the
                // value current at run time. It runs on Dispatchers.IO, off the main thread.
                saveNickname(sharedViewModel, dialogViewModel, nicknameText)
            }
        },
    )

    //Description
    InputDialog(
        title = stringResource(id = R.string.modified_description),
        text = descriptionText.value,
        limit = 150,
        onTextChange = { tfv ->
            // 1) 最多 8 个可见行（按 \n 分割）
            val visibleLines = tfv.text.split("\n").size
            if (visibleLines > 8) {
                // The line count is taken before blank-line runs are collapsed. Eight newlines
                // give nine lines, so that edit is rejected with a toast and the previous text
                // stays.
                sharedViewModel.toast(R.string.description_max_length)
                return@InputDialog
            }

            // 2) 把连续 >=3 个换行压成 \n\n
            val newText = tfv.text.replace(Regex("\n{3,}"), "\n\n")

            // 3) 限制最大字符数
            if (newText.length <= 150) {
                // The length check happens after collapsing, so "a\n\n\n\nb" (7 chars) is stored
                // as "a\n\nb" (4 chars). An edit still over 150 chars is silently dropped instead
                // of truncated. copy keeps the new selection from the dialog.
                descriptionText.value = tfv.copy(text = newText)
            }
        },
        visible = editProfileDescriptionDialogVisible,
        maxRow = 8,
        cancelClick = { dialogViewModel.popNext() },
        dismissClick = {
            dialogViewModel.popNext()
        },
        sendClick = {
            scope.launch(Dispatchers.IO) {
                // This mirrors the nickname save. The description state holder goes to
                // saveDescription on the IO dispatcher.
                saveDescription(sharedViewModel, dialogViewModel, descriptionText)
            }
        },
    )
    // Dismissal goes to the caller's onDismiss, but sheetState can veto the hide while
    // confirmSheet is false. The offset modifier applies the slide animation computed above.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        modifier = Modifier.offset(y = sheetOffset),
        sheetState = sheetState,
        containerColor = Color.White
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color(0xFFFAFAFA))
                .padding(horizontal = 16.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.Top,

            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The title is a fixed literal, centred in a full-width box so it stays centred
            // whatever the sheet width.
            Box(modifier = Modifier.fillMaxWidth()) {
                Text(
                    text = "完善个人资料",
                    modifier = Modifier.align(Alignment.Center),
                    color = textDefaultColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = sourceHanMedium
                )
            }
            Spacer(modifier = Modifier.height(24.dp))
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 16.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(Color.White),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // Avatar editing happens on a separate route rather than in a dialog
                            // on this sheet.
                            navController.navigateSafely("profile_image_picker")
                        }
                        .padding(horizontal = 16.dp, vertical = 16.dp)
                    ,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    ItemText("头像", modifier = Modifier.weight(1F))
                    // With no avatar, the 24 dp circle is filled grey as a placeholder. Otherwise
                    // it is transparent and the image below fills it.
                    Box(
                        modifier = Modifier
                            .size(24.dp)
                            .clip(CircleShape)
                            .background(
                                if (sharedViewModel.me?.avatar == null) Color.Gray else Color.Transparent
                            ),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        if (sharedViewModel.me?.avatar != null) {
                            // The stored avatar is a path that gets joined to urlPrefix. The !! is
                            // guarded by the null check just above, within the same composition
                            // pass.
                            DucDucImage(
                                url = urlPrefix + sharedViewModel.me!!.avatar,
                                contentDescription = "头像",
                                modifier = Modifier.size(24.dp),
                                contentScale = ContentScale.Fit
                            )
                        }
                    }
                    NextIcon()

                }
                Divider(thickness = 1.dp, color = Color(0xFFEEEEEE))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // The buffer is reset to the saved name before the dialog opens, so
                            // text typed and abandoned in an earlier dialog is not shown again.
                            nicknameText.value = TextFieldValue(
                                sharedViewModel.me?.userName ?: "",
                                TextRange(sharedViewModel.me?.userName?.length ?: 0)
                            )
                            // The request goes through DialogViewModel rather than local state, so
                            // the dialog's visibility comes back as editProfileNameDialogVisible.
                            dialogViewModel.pushFirstAndShowNow(DucDucGlobalDialog.EDIT_PROFILE_NAME_DIALOG)
                        }
                        .padding(horizontal = 16.dp, vertical = 16.dp)
                    ,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    ItemText(
                        "昵称",
                        modifier = Modifier.weight(1F)
                    )

                    // When no name is saved, a prompt string is shown in its place.
                    ContentText(
                        sharedViewModel.me?.userName ?: stringResource(R.string.enter_your_name)
                    )

                    NextIcon()

                }
                Divider(thickness = 1.dp, color = Color(0xFFEEEEEE))

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // This is the same reset as for the nickname, applied to the
                            // description buffer before its dialog is queued.
                            descriptionText.value = TextFieldValue(
                                sharedViewModel.me?.description ?: "",
                                TextRange(sharedViewModel.me?.description?.length ?: 0)
                            )
                            dialogViewModel.pushFirstAndShowNow(DucDucGlobalDialog.EDIT_PROFILE_DESCRIPTION_DIALOG)
                        }
                        .padding(horizontal = 16.dp, vertical = 16.dp)
                    ,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    ItemText(
                        "简介",
                        modifier = Modifier.weight(1F)
                    )
                    ContentText(
                        sharedViewModel.me?.description ?: stringResource(R.string.introduce_self),
                    )
                    NextIcon()

                }
                Divider(thickness = 1.dp, color = Color(0xFFEEEEEE))

                // A non-null inviter name means a code has already been exchanged. It decides both
                // the click action and the row text.
                val userName = sharedViewModel.inviteInfo?.inviter?.userName
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // With an inviter already recorded, tapping only shows a toast built
                            // from the same formatted string shown in the row. Only otherwise does
                            // it queue the invite code dialog.
                            if (!userName.isNullOrEmpty()) {
                                val text = context.getString(
                                    R.string.excharged_invite_code_desc,
                                    userName
                                )
                                sharedViewModel.toast(text)
                            } else {
                                dialogViewModel.pushFirstAndShowNow(DucDucGlobalDialog.INVITE_CODE_DIALOG)
                            }
                        }
                        .padding(horizontal = 16.dp, vertical = 16.dp),

                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    ItemText(
                        stringResource(R.string.excharge_invite_code),
                        modifier = Modifier.weight(1F)
                    )
                    // A null inviter shows the prompt to exchange a code; any other value, even an
                    // empty one, shows the formatted "exchanged" text with that name.
                    ContentText(
                        if (userName == null)
                            stringResource(R.string.excharge_invite_code_desc)
                        else
                            stringResource(R.string.excharged_invite_code_desc, userName)
                    )
                    NextIcon()

                }
                Divider(thickness = 1.dp, color = Color(0xFFEEEEEE))

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // The whole row is the copy target, and the copy icon is decoration
                            // only. The Context is passed so the view model can reach system
                            // services.
                            sharedViewModel.copyMyInviteCode(context)
                        }
                        .padding(horizontal = 16.dp, vertical = 16.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    ItemText(
                        stringResource(R.string.my_invitation_code),
                        modifier = Modifier.weight(1F)
                    )
                    // An empty string is shown until invite info has loaded.
                    ContentText(sharedViewModel.inviteInfo?.invitationCode ?: "")
                    Icon(
                        painter = painterResource(id = R.drawable.ic_copy),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = textDefaultColor.copy(0.8f)
                    )
                }

            }
            Spacer(modifier = Modifier.height(16.dp))
            // 保存按钮
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .clip(RoundedCornerShape(24.dp))
                    .background(Color(0xFFC5FF00))
                    .border(
                        0.3.dp,
                        Color(0xFF90C206).copy(alpha = 0.5f),
                        RoundedCornerShape(25.dp)
                    )
                    .clickable {

                        // The flag is set synchronously before launching, so rapid double taps
                        // start only one saveProfile. Nothing in this file sets it back to false,
                        // which is why the state object itself is handed to saveProfile.
                        if (isSaving.value) return@clickable
                        isSaving.value = true
                        // This launch uses the scope's own dispatcher, not Dispatchers.IO as the
                        // single-field saves do. saveProfile receives every edit buffer plus the
                        // dialog, tutorial and sheet-gate state.
                        scope.launch {
                            saveProfile(
                                sharedViewModel,
                                nicknameText,
                                descriptionText,
                                inviteCodeText,
                                isSaving,
                                dialogViewModel,
                                tutorialViewModel,
                                confirmSheet
                            )
                        }
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(R.string.save),
                    color = textMainColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = rubikMedium,
                    lineHeight = 14.sp
                )
            }

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .clickable {
                        // Skip only advances the dialog queue. It does not call onDismiss, so
                        // closing the sheet is left to whatever reacts to the queue.
                        dialogViewModel.popNext()
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(R.string.skip),
                    color = Color(0xFFA6AAA8),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = sourceHanMedium
                )
            }
        }
    }
}
