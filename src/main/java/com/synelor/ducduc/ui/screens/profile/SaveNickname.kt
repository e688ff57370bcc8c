/*
 * Hands the nickname field's current text to the shared view model's name update, then calls
 * popNext on the dialog view model.
 */
package com.synelor.ducduc.ui.screens.profile

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.synelor.ducduc.ui.DialogViewModel
import com.synelor.ducduc.ui.SharedViewModel

internal suspend fun saveNickname(
    sharedViewModel: SharedViewModel,
    dialogViewModel: DialogViewModel,
    nicknameText: MutableState<TextFieldValue>
) {
    // Taken as is, even when blank.
    val nickname = nicknameText.value.text
    sharedViewModel.updateUserName(nickname)
    dialogViewModel.popNext()
}
