/*
 * Shows a bottom sheet offering image or text input for a material while the shared view model's
 * flag is set. Picking an entry hides the sheet and opens either an image-only picker or a
 * material input bar, passing the view model's join type, component name and input material ID.
 */
package com.synelor.ducduc.ui.screens.magicpublish.panel.bottom

import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.MediaType
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.CreateSelectListDialog
import com.synelor.ducduc.ui.components.atoms.ImmersiveModalBottomSheet
import com.synelor.ducduc.ui.components.atoms.SelectListDialogItem
import com.synelor.ducduc.ui.dialog.DialogHelper

@Composable
fun MaterialMultiInputDialog(model: SharedViewModel = hiltViewModel<SharedViewModel>()) {
	if (model.showMaterialMultiInputDialog) {
		// Passing true skips the partially expanded state, so the sheet opens fully.
		val sheetState = rememberModalBottomSheetState(true)
		ImmersiveModalBottomSheet(
			state = sheetState,
			onDismissRequest = remember { { DialogHelper.hideMaterialMultiInputDialog() } },
			containerColor = Color.Transparent,
		) {
			CreateSelectListDialog(
				onDismiss = remember { { DialogHelper.hideMaterialMultiInputDialog() } },
				itemList = listOf(
					SelectListDialogItem(
						drawableResId = R.drawable.ic_ai_magic_multi_input_image,
						stringResId = R.string.ai_magic_multi_input_image,
					),
					SelectListDialogItem(
						drawableResId = R.drawable.ic_ai_magic_multi_input_text,
						stringResId = R.string.ai_magic_multi_input_text,
					),
				),
				onItemClick = remember(model) {
					{ index ->
						when (index) {
							// Indexes follow itemList's order, so 0 is the image entry and 1 the
							// text entry; any other index does nothing.
							0 -> {
								DialogHelper.hideMaterialMultiInputDialog()
								// Model fields are read when the click happens, so the picker gets
								// their current values.
								DialogHelper.showSingleImageSelectDialog(
									joinType = model.showMaterialMultiInputJoinType,
									fliterMediaType = MediaType.IMAGE,
									inputMaterialID = model.inputMaterialUDID,
								)
							}

							1 -> {
								DialogHelper.hideMaterialMultiInputDialog()
								DialogHelper.showMaterialInputBar(
									componentName = model.materialMultiInputDialogComponentName,
									inputMaterialID = model.inputMaterialUDID
								)
							}
						}
					}
				}
			)
		}
	}
}
