/*
 * Renders the profile editing screen as cards of tappable rows: avatar, nickname, description,
 * invite-code redemption, the user's own invite code and an invitee count, all read from
 * SharedViewModel's me and inviteInfo. Nickname and description edits happen in two InputDialog
 * instances. DialogViewModel's flags decide whether each dialog is visible, rows push a dialog
 * identifier to open one, and cancel or dismiss call popNext. Local TextFieldValue states hold the
 * text being edited. They are seeded from me, overwritten whenever me changes, and reset from me
 * each time a row opens a dialog. Sending hands the state holder to saveNickname or
 * saveDescription on an IO coroutine.
 */
package com.synelor.ducduc.ui.screens.profile.edit

import com.synelor.ducduc.ui.screens.profile.saveDescription
import com.synelor.ducduc.ui.screens.profile.saveNickname
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.DucDucGlobalDialog
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.DialogViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.CommonLayout
import com.synelor.ducduc.ui.components.atoms.DucDucImage
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.theme.textDefaultColor
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.utils.navigateSafely
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private const val DebugTag = "EditProfileScreen"

/**
 * Single-line row label using 14sp medium text that ellipsizes when too long; callers pass
 * Modifier.weight(1f) so the label fills the space left after the value text and trailing icon.
 */
@Composable
fun ItemText(text: String, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier,
        color = textDefaultColor,
        fontSize = 14.sp,
        fontFamily = sourceHanMedium,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
    )
}

/**
 * Secondary value text drawn at 60% alpha, up to two lines, then ellipsized, so a long description
 * never grows its row beyond two lines.
 */
@Composable
fun ContentText(text: String) {
    Text(
        text = text,
        color = textDefaultColor.copy(alpha = 0.6f),
        fontSize = 12.sp,
        fontFamily = sourceHanRegular,
        lineHeight = 14.sp,
        overflow = TextOverflow.Ellipsis,
        maxLines = 2,
    )
}

/**
 * Trailing 24dp arrow with no content description, so accessibility services treat it as
 * decorative.
 */
@Composable
fun NextIcon() {
    Image(
        painter = painterResource(id = R.drawable.next_icon),
        contentDescription = null,
        modifier = Modifier.size(24.dp)
    )
}

/**
 * Screen composable. It starts the profile and invite loads on entry, declares both edit dialogs
 * before the layout, and builds the rows. Each row either navigates, opens a dialog through
 * DialogViewModel, shows a toast or copies the invite code.
 */
@Suppress("UNUSED_ANONYMOUS_PARAMETER")
@Composable
fun EditProfileScreen(
    navController: NavController,
    topPadding: Dp = 0.dp,
    sharedViewModel: SharedViewModel = hiltViewModel(),
    dialogViewModel: DialogViewModel = hiltViewModel()
) {
    // Kept for use inside click lambdas, where stringResource cannot be called, and for
    // copyMyInviteCode.
    val context = LocalContext.current

    // Both flags come from DialogViewModel and are only passed as the dialogs' visible parameter;
    // this screen never sets them directly.
    val editProfileNameDialogVisible = dialogViewModel.editProfileNameDialogVisible
    val editProfileDescriptionDialogVisible = dialogViewModel.editProfileDescriptionDialogVisible

    // Remembered without a key, so me is read only on first composition; later changes arrive
    // through the LaunchedEffect below. The plain .let (not ?.let) runs even when userName is
    // null, giving empty text with the cursor at 0; "Alice" gives the cursor at 5, the end of the
    // text.
    val nicknameText = remember {
        mutableStateOf(
            sharedViewModel.me?.userName.let {
                TextFieldValue(text = it ?: "", selection = TextRange(it?.length ?: 0))
            }
        )
    }
    // Same seeding as the nickname state, applied to the description; a null description becomes
    // empty text.
    val descriptionText = remember {
        mutableStateOf(
            sharedViewModel.me?.description.let {
                TextFieldValue(text = it ?: "", selection = TextRange(it?.length ?: 0))
            }
        )
    }


    // Scope bound to this composition, so save coroutines launched from the dialogs are cancelled
    // if the screen leaves composition.
    val scope = rememberCoroutineScope()

    // Keyed on Unit, so it runs once each time the screen enters composition: the profile is
    // loaded, then the invite info.
    LaunchedEffect(key1 = Unit, block = {
        sharedViewModel.loadUserProfile()
        sharedViewModel.loadInviteInfo()
    })

    // Re-runs whenever the me instance changes, such as after loadUserProfile, and overwrites both
    // fields, replacing any unsent text in them; when me is null both fields keep their values.
    LaunchedEffect(key1 = sharedViewModel.me, block = {
        sharedViewModel.me?.let { user ->
            nicknameText.value =
                user.userName.let {
                    TextFieldValue(text = it ?: "", selection = TextRange(it?.length ?: 0))
                }
            descriptionText.value =
                user.description.let {
                    TextFieldValue(text = it ?: "", selection = TextRange(it?.length ?: 0))
                }
        }
    })

    // Collapses any run of three or more newlines to exactly two, so at most one blank line
    // separates paragraphs: "a\n\n\n\nb" becomes "a\n\nb".
    fun String.autoBreakLine(): String {
        return replace(Regex("\n{3,}"), "\n\n")
    }

    // Passed to the dialog and also enforced in onTextChange, so an over-long edit is rejected
    // even if the dialog itself lets it through.
    val nickNameLimit = 20
    InputDialog(
        title = stringResource(R.string.modified_name),
        text = nicknameText.value,
        visible = editProfileNameDialogVisible,
        limit = nickNameLimit,
        maxRow = 1,
        onTextChange = {
            nicknameText.value = when (it.text.length > nickNameLimit) {
                // Returning from the lambda skips the assignment, so an over-limit edit is dropped
                // whole: pasting text that makes 21 characters leaves the previous value
                // unchanged.
                true -> return@InputDialog
                else -> it
            }
        },
        cancelClick = {
            dialogViewModel.popNext()
        },
        dismissClick = {
            dialogViewModel.popNext()
        },
        sendClick = {
            scope.launch(Dispatchers.IO) {
                // The state holder itself is passed, so saveNickname reads whatever value it holds
                // when it runs on the IO dispatcher.
                saveNickname(sharedViewModel, dialogViewModel, nicknameText)
            }
        }
    )

    // Length limit for the description, checked against the text after blank lines are collapsed.
    val descriptionDialogLimit = 150
    InputDialog(
        title = stringResource(R.string.modified_description),
        text = descriptionText.value,
        visible = editProfileDescriptionDialogVisible,
        limit = descriptionDialogLimit,
        maxRow = 8,
        onTextChange = {
            when {
                // Counts lines on the raw edit, before collapsing: "a\nb" splits into 2 parts, so
                // 8 newlines give 9 parts and the edit is rejected.
                it.text.split("\n").size > 8 -> {
                    // Only a toast is shown; descriptionText keeps its previous value, so the
                    // rejected edit never reaches the field.
                    sharedViewModel.toast(R.string.description_max_length)
                }

                else -> {
                    // Collapses newlines before the length check, so extra blank lines do not
                    // count toward the 150-character limit.
                    val autoBreakLineText = it.text.autoBreakLine()
                    if (autoBreakLineText.length <= descriptionDialogLimit) {
                        // copy keeps the incoming selection and composition and swaps only the
                        // text; an edit still over 150 after collapsing is dropped with no toast.
                        descriptionText.value = it.copy(text = autoBreakLineText)
                    }
                }
            }
        },
        cancelClick = {
            dialogViewModel.popNext()
        },
        dismissClick = { dialogViewModel.popNext() },
        sendClick = {
            scope.launch(Dispatchers.IO) {
                // Passes the state holder, so saveDescription reads the current text when it runs
                // on the IO dispatcher.
                saveDescription(sharedViewModel, dialogViewModel, descriptionText)
            }
        }
    )

    CommonLayout(
        includeNavigationBarPadding = true,
        modifier = Modifier.background(Color(0xFFFAFAFA))
    ) {
        Column(
            modifier = Modifier.fillMaxSize()
        ) {
            // Header bar of 50dp placed below topPadding, with the back icon, the title and a
            // spacer spread by SpaceBetween.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = topPadding)
                    .padding(horizontal = 16.dp)
                    .height(50.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Icon(
                    painter = painterResource(R.drawable.back_svg),
                    contentDescription = "back icon",
                    modifier = Modifier
                        .size(24.dp)
                        .clickable {
                            navController.popBackStack()
                        },
                    tint = textDefaultColor
                )

                Text(
                    text = stringResource(R.string.edit_profile),
                    color = textDefaultColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = sourceHanMedium
                )

                // Empty box as wide as the back icon, so SpaceBetween keeps the title centred.
                Box(modifier = Modifier.size(24.dp))
            }


            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(Color.White)
            ) {
                // Avatar row; tapping it navigates to the "profile_image_picker" route through
                // navigateSafely.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            navController.navigateSafely(route = "profile_image_picker")
                        }
                        .padding(horizontal = 16.dp, vertical = 16.dp)
                ) {
                    ItemText(
                        text = stringResource(R.string.avatar),
                        modifier = Modifier.weight(1f)
                    )

                    // Gray circle shown while there is no avatar; once one exists the background
                    // is transparent and the image below fills the circle.
                    Box(
                        modifier = Modifier
                            .size(24.dp)
                            .clip(CircleShape)
                            .background(if (sharedViewModel.me?.avatar == null) Color.Gray else Color.Transparent)
                    ) {
                        // The avatar value is appended to urlPrefix, so it is loaded as a path
                        // relative to that prefix.
                        sharedViewModel.me?.avatar?.let {
                            DucDucImage(
                                model = urlPrefix + it,
                                contentDescription = stringResource(R.string.avatar),
                                modifier = Modifier.size(24.dp),
                                contentScale = ContentScale.Fit
                            )
                        }
                    }
                    NextIcon()
                }

                Divider(thickness = 1.dp, color = Color(0xFFEEEEEE))
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // Reloads the field from me before opening, so reopening the dialog
                            // drops any unsent edits from last time.
                            nicknameText.value =
                                sharedViewModel.me?.userName.let {
                                    TextFieldValue(
                                        text = it ?: "",
                                        selection = TextRange(it?.length ?: 0)
                                    )
                                }
                            dialogViewModel.pushNext(DucDucGlobalDialog.EDIT_PROFILE_NAME_DIALOG)
                        }
                        .padding(horizontal = 16.dp, vertical = 16.dp)
                ) {
                    ItemText(
                        text = stringResource(R.string.nickname),
                        modifier = Modifier.weight(1f)
                    )
                    // The placeholder shows only when userName is null; an empty name shows as
                    // blank text.
                    ContentText(
                        text = sharedViewModel.me?.userName ?: stringResource(
                            R.string.enter_your_name
                        )
                    )
                    NextIcon()
                }

                Divider(thickness = 1.dp, color = Color(0xFFEEEEEE))
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // Resets the description field from me before opening its dialog, just
                            // as the nickname row does.
                            descriptionText.value =
                                sharedViewModel.me?.description.let {
                                    TextFieldValue(
                                        text = it ?: "",
                                        selection = TextRange(it?.length ?: 0)
                                    )
                                }
                            dialogViewModel.pushNext(DucDucGlobalDialog.EDIT_PROFILE_DESCRIPTION_DIALOG)
                        }
                        .padding(horizontal = 16.dp, vertical = 16.dp)
                ) {
                    ItemText(
                        text = stringResource(R.string.description),
                        modifier = Modifier.weight(1f)
                    )
                    // The placeholder shows only when description is null.
                    ContentText(
                        text = sharedViewModel.me?.description ?: stringResource(
                            R.string.introduce_self
                        )
                    )
                    NextIcon()
                }
            }


            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(bottom = 16.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(Color.White)
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically, modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // An inviter name means a code was already redeemed; that decides
                            // between opening the dialog and showing a toast.
                            val inviter = sharedViewModel.inviteInfo?.inviter?.userName
                            // A null or empty name opens the invite-code dialog through pushLast;
                            // any other name produces a toast naming the inviter.
                            if (inviter.isNullOrEmpty()) {
                                dialogViewModel.pushLast(DucDucGlobalDialog.INVITE_CODE_DIALOG)
                            } else {
                                // Formatted through context because stringResource cannot be
                                // called inside a click lambda.
                                val text =
                                    context.getString(R.string.excharged_invite_code_desc, inviter)
                                sharedViewModel.toast(text)
                            }
                        }
                        .padding(horizontal = 16.dp, vertical = 16.dp)
                ) {
                    ItemText(
                        text = stringResource(R.string.excharge_invite_code),
                        modifier = Modifier.weight(1f)
                    )
                    ContentText(
                        text = sharedViewModel.inviteInfo?.inviter?.userName.let {
                            it.run {
                                return@let when (this == null) {
                                    true -> stringResource(R.string.excharge_invite_code_desc)
                                    else -> stringResource(R.string.excharged_invite_code_desc, this)
                                }
                            }
                        }
                    )
                    NextIcon()
                }
            }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(bottom = 16.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(Color.White)
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically, modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // The copying itself is done by SharedViewModel, which receives the
                            // context.
                            sharedViewModel.copyMyInviteCode(context)
                        }
                        .padding(horizontal = 16.dp, vertical = 16.dp)
                ) {
                    ItemText(
                        text = stringResource(R.string.my_invitation_code),
                        modifier = Modifier.weight(1f)
                    )
                    // Shows an empty string until inviteInfo has loaded or when it has no code.
                    ContentText(
                        text = sharedViewModel.inviteInfo?.invitationCode ?: ""
                    )
                    Icon(
                        painter = painterResource(R.drawable.ic_copy),
                        contentDescription = null,
                        modifier = Modifier
                            .size(20.dp),
                        tint = textDefaultColor.copy(alpha = 0.8f)
                    )
                }

                Divider(thickness = 1.dp, color = Color(0xFFEEEEEE))
                // Read-only row with no click handler and no trailing icon.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 16.dp)
                ) {
                    ItemText(
                        text = stringResource(R.string.number_of_friends_invited),
                        modifier = Modifier.weight(1f)
                    )
                    // Falls back to 0 when inviteInfo or its count is null, so the row always
                    // shows a number.
                    ContentText(text = (sharedViewModel.inviteInfo?.inviteeNumber ?: 0).toString())
                }
            }
        }
    }
}
