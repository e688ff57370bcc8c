package com.synelor.ducduc.ui.screens.magicpublish.dialog

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.DucDucGlobalDialog
import com.synelor.ducduc.ui.DialogViewModel
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.utils.PopupPayload
import com.synelor.ducduc.utils.ReportShowPopup

// Shows the result of a generate task in a dialog once the success or failure dialog is visible.
@Composable
fun GeneratedDialog(
    onDismiss: () -> Unit,
    generateTaskViewModel: GenerateTaskViewModel = hiltViewModel(),
    sharedViewModel: SharedViewModel = hiltViewModel(),
    dialogViewModel: DialogViewModel = hiltViewModel(),
    mutationViewModel: MutationViewModel = hiltViewModel(),
) {

    val generatedTaskResult = generateTaskViewModel.generatedTaskResult

    // The dialog below appears only once a matching visibility flag is set. This effect queues the
    // success or failure dialog each time the result changes.
    LaunchedEffect(key1 = generatedTaskResult) {

        if (generateTaskViewModel.generatedTaskResult != null) {
            if (generateTaskViewModel.generatedTaskResult!!.success) {

                dialogViewModel.pushLast(DucDucGlobalDialog.GENERATED_SUCCESS_DIALOG)

            } else {
                dialogViewModel.pushLast(DucDucGlobalDialog.GENERATED_FAILED_DIALOG)
            }
        }
    }


    if (generateTaskViewModel.generatedTaskResult != null) {
        if (dialogViewModel.generatedFailedDialogVisible || dialogViewModel.generatedSuccessDialogVisible) {

            val density = LocalDensity.current
            // The keyboard height is measured here and passed only to the success content.
            val imeHeight = with(density) {
                WindowInsets.ime.getBottom(density).toDp()
            }

            // Marks the shown task as checked and drops it from the unchecked list.
            LaunchedEffect(generateTaskViewModel.generatedTaskResult) {

                // The result is read again here and may be null by now. Nothing is marked in that
                // case.
                val status = generateTaskViewModel.generatedTaskResult
                    ?: return@LaunchedEffect

                val uid = status.uid

                // The task leaves unCheckedTasks only when marking it checked returns true.
                // Otherwise it stays listed as unchecked.
                if (generateTaskViewModel.setGenerateTaskChecked(uid)) {
                    generateTaskViewModel.unCheckedTasks.remove(status.uid)
                }
            }

            // Back press, outside taps and onDismissRequest do nothing. Only onDismiss, called
            // from the content, closes the dialog.
            Dialog(
                onDismissRequest = { },
                properties = DialogProperties(
                    dismissOnBackPress = false,
                    dismissOnClickOutside = false,
                    usePlatformDefaultWidth = false
                )
            ) {

                Box(
                    modifier = Modifier.padding(horizontal = 12.dp),
                    contentAlignment = Alignment.TopStart
                ) {

                    val result = generateTaskViewModel.generatedTaskResult
                    if (result != null) {

                        // Keyed on Unit, so the popup is reported once per entry into composition.
                        // A later change of result while shown does not restart this effect; the
                        // captured result is used.
                        DisposableEffect(Unit) {

                            val currentTimeMillis = System.currentTimeMillis()

                            ReportShowPopup(
                                PopupPayload(
                                    popupType = if (result.success) "success" else "error",
                                    projId = result.stageId,
                                    userId = sharedViewModel.me?.userId,
                                    username = sharedViewModel.me?.userName
                                )
                            )

                            onDispose {

                                // Time the dialog was shown. Example: entered at 1000 ms, disposed
                                // at 4500 ms, giving 3500 ms.
                                val elapsedMs = System.currentTimeMillis() - currentTimeMillis

                                AnalyticsUtils.Analytics.onDispose(
                                    elapsedMs,
                                    result
                                )
                            }
                        }

                        if (result.success) {
                            GeneratedSuccessContent(imeHeight = imeHeight, onDismiss = onDismiss)
                        } else {
                            GeneratedFailedContent(onDismiss = onDismiss)
                        }
                    }
                }
            }

        }
    }

}
