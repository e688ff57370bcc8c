/*
 * Saves nickname, description and invite code through one shared view model call, clears the
 * saving flag, and on a returned user opens the confirm sheet, calls popNext and starts the
 * tutorial.
 */
package com.synelor.ducduc.ui.screens.profile

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.synelor.ducduc.ui.DialogViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.tutorial.TutorialViewModel

// 保存资料
internal suspend fun saveProfile(
    sharedViewModel: SharedViewModel,
    nicknameText: MutableState<TextFieldValue>,
    descriptionText: MutableState<TextFieldValue>,
    inviteCodeText: MutableState<String>,
    isSaving: MutableState<Boolean>,
    dialogViewModel: DialogViewModel,
    tutorialViewModel: TutorialViewModel,
    confirmSheet: MutableState<Boolean>
) {
    val nickname = nicknameText.value.text
    // Blank description or invite code becomes null, so "  " is sent as null, while a blank
    // nickname is sent as is.
    val description = descriptionText.value.text.ifBlank { null }
    val inviteCode = inviteCodeText.value.ifBlank { null }
    val user = sharedViewModel.updateUserProfile(nickname, description, inviteCode)
    // Cleared whether or not the update returned a user.
    isSaving.value = false
    if (user != null) {
        confirmSheet.value = true
        dialogViewModel.popNext()
        tutorialViewModel.start()
    }
}
