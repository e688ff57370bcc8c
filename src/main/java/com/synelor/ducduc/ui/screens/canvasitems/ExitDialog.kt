/*
 * Confirms discarding canvas edits through CustomDialog, which is shown while showDropConfirmModel
 * is true. Confirming sets isProcessingExit, calls restoreState synchronously, then rebuilds the
 * composite in a coroutine before clearing both flags and navigating up. Both view models default
 * to Hilt instances, and width and height go unchanged to createCompositeImage.
 */
package com.synelor.ducduc.ui.screens.canvasitems

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.CustomDialog
import kotlinx.coroutines.launch

@Composable
fun ExitDialog(
    navController: NavController,
    sharedViewModel: SharedViewModel = hiltViewModel(),
    canvasItemViewModel: CanvasItemViewModel = hiltViewModel(),
    width: Int,
    height: Int
) {
    // This scope is tied to the composition, so the rebuild coroutine is cancelled if the dialog
    // leaves composition before it finishes.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current


    // onConfirm carries out the discard: it restores state, rebuilds the composite and leaves. The
    // other two callbacks only close the dialog.
    CustomDialog(
        title = stringResource(R.string.discard_changes),
        visible = canvasItemViewModel.showDropConfirmModel,
        onDismissRequest = {
            canvasItemViewModel.showDropConfirmModel = false
        },
        onCancel = {
            canvasItemViewModel.showDropConfirmModel = false
        },
        onConfirm = {
            canvasItemViewModel.isProcessingExit = true
            canvasItemViewModel.restoreState()
            scope.launch {
                val compositeBitmap = canvasItemViewModel.createCompositeImage(
                    null,
                    context,
                    width,
                    height
                )
                // A null bitmap counts as a failure only when canvasItems is non-empty; with zero
                // items the previous compositeBitmap is kept and no toast appears.
                if (compositeBitmap != null) {
                    canvasItemViewModel.compositeBitmap = compositeBitmap.asImageBitmap()
                } else if (canvasItemViewModel.canvasItems.size != 0) {
                    sharedViewModel.toast(context.getString(R.string.sticker_composition_failed))
                }
                // Both flags are reset just before navigateUp, so isProcessingExit stays true for
                // the whole suspended rebuild.
                canvasItemViewModel.showDropConfirmModel = false
                canvasItemViewModel.isProcessingExit = false
                navController.navigateUp()
            }
        }
    )
}
