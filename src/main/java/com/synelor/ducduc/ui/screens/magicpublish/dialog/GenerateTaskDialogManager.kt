/*
 * Composable that hosts three generation-related dialogs and gives each one a dismiss callback.
 * Every callback first advances the shared dialog queue with popNext and then clears its matching
 * field on GenerateTaskViewModel. Only the generating dialog's callback also takes a checkbox
 * flag, which can store a no-tip preference for the signed-in user.
 */
package com.synelor.ducduc.ui.screens.magicpublish.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.repository.StateRepository
import com.synelor.ducduc.ui.DialogViewModel
import com.synelor.ducduc.ui.SharedViewModel

//相关dialog的中转点
@Composable
fun GenerateTaskDialogManager(
    generateTaskViewModel: GenerateTaskViewModel = hiltViewModel(),
    sharedViewModel: SharedViewModel = hiltViewModel(),
    dialogViewModel: DialogViewModel = hiltViewModel<DialogViewModel>()
) {
    // Keyed on the view models, so recompositions reuse this lambda instead of rebuilding it.
    val dismissGeneratingDialog = remember(dialogViewModel, generateTaskViewModel, sharedViewModel) {
        { checked: Boolean ->
            dialogViewModel.popNext()
            generateTaskViewModel.generatingTask = null
            if (checked) {
                // If the repository instance is null, the preference is silently skipped.
                StateRepository.getInstance()?.setNoGeneratingTip(sharedViewModel.me?.userId)
            }
        }
    }
    GeneratingDialog(
        dismissGeneratingDialog
    )

    // sharedViewModel is not a key here because this callback never reads it.
    val dismissGeneratedDialog = remember(dialogViewModel, generateTaskViewModel) {
        {
            dialogViewModel.popNext()
            generateTaskViewModel.generatedTaskResult = null
        }
    }
    GeneratedDialog(
        dismissGeneratedDialog
    )

    val dismissInvitationGeneratingDialog = remember(dialogViewModel, generateTaskViewModel) {
        {
            dialogViewModel.popNext()
            generateTaskViewModel.invitationGeneratingTask = null
        }
    }
    InvitationGeneratingDialog(
        dismissInvitationGeneratingDialog
    )
}
