/*
 * Shows the image picker as a full-height bottom sheet with a transparent container around
 * ImageSelectContentPanel. When the sheet settles at Expanded it tells the tutorial view model the
 * sheet is fully visible. Dismissing it clears the shared view model's sheet flag, then calls
 * onClose.
 */
package com.synelor.ducduc.ui.dialog.imageselect

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetValue
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.graphics.Color
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.ImmersiveModalBottomSheet
import com.synelor.ducduc.ui.tutorial.TutorialViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ImageSelectDialogScreen(
    onClose: (() -> Unit)? = null,
    onDoneClick: (() -> Unit)? = null,
    model: SharedViewModel = hiltViewModel(), // 分享的ViewModel
    tutorialViewModel: TutorialViewModel = hiltViewModel()
) {
    // Skipping the partially expanded stop makes the sheet open straight to Expanded, which the
    // effect below waits for.
    val bottomSheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
    )

    // 监听底部弹窗状态，设置全省visible
    val currentState = bottomSheetState.currentValue
    // Keyed on the current value, the effect reruns on each settled state change; it only ever
    // sets the flag to true.
    LaunchedEffect(currentState) {
        if (bottomSheetState.currentValue == SheetValue.Expanded) {
            tutorialViewModel.bottomSheetFullyVisible = true
        }
    }

    ImmersiveModalBottomSheet(
        onDismissRequest = {
            model.modelSelectSheetVisible = false
            onClose?.invoke()
        },
        state = bottomSheetState,
        containerColor = Color.Transparent,
        content = {
            // 弹窗内的内容
            ImageSelectContentPanel(
                onClose = onClose,
                onConfirm = onDoneClick,
            )
        }
    )

}
