/*
 * Hands the description field's current text to the shared view model, then advances the dialog
 * view model with popNext.
 */
package com.synelor.ducduc.ui.screens.profile

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.synelor.ducduc.ui.DialogViewModel
import com.synelor.ducduc.ui.SharedViewModel

internal suspend fun saveDescription(
    sharedViewModel: SharedViewModel,
    dialogViewModel: DialogViewModel,
    descriptionText: MutableState<TextFieldValue>
) {
    // Blank text is passed on unchanged.
    val description = descriptionText.value.text
    sharedViewModel.updateUserDescription(description)
    dialogViewModel.popNext()
}
