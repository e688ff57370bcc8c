/*
 * Shows a bottom sheet with two ways to rework a post element, visible only while the shared view
 * model's flag is set. Each choice clears that flag, opens the AI magic modify screen for the
 * element and its post in input or result mode, then closes the image preview dialog. Result mode
 * is limited to image elements.
 */
package com.synelor.ducduc.ui.screens.preview

import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.ui.AIMagicModifyType
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.CreateSelectListDialog
import com.synelor.ducduc.ui.components.atoms.ImmersiveModalBottomSheet
import com.synelor.ducduc.ui.components.atoms.SelectListDialogItem
import com.synelor.ducduc.ui.dialog.DialogHelper
import com.synelor.ducduc.ui.screens.post.IPostModel
import com.synelor.ducduc.ui.utils.navigation.GlobalNavigator

// 编辑元素作品Dialog
@Composable
fun RedoElementDialog(
    element: PostElement,
    post: IPostModel? = null,
    navController: NavController,
    sharedViewModel: SharedViewModel = hiltViewModel()
) {
    if (sharedViewModel.showRedoElementDialog) {
        // skipPartiallyExpanded makes the sheet open fully instead of stopping at a half-height
        // state.
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

        // Clearing the view model flag removes the sheet from composition on the next
        // recomposition.
        val onClose: () -> Unit = {
            sharedViewModel.hideRedoElementDialog()
        }

        // Only elements whose type is exactly "image" can be edited as results. Any other type,
        // such as gif or video, gets a toast and the sheet stays open.
        val onEditResultElement: () -> Unit = {
            if (element.type == "image") {
                sharedViewModel.hideRedoElementDialog()
                GlobalNavigator.navigateAIMagicToModifySafely(
                    navController,
                    AIMagicModifyType.Modify_Result,
                    element,
                    post,
                )
                DialogHelper.hideImagePreviewDialog()
            } else {
                sharedViewModel.toast("当前不支持对gif或者视频进行调整")
            }
        }

        // Unlike the result path, editing materials is offered for every element type.
        val onEditMaterials: () -> Unit = {
            sharedViewModel.hideRedoElementDialog()
            GlobalNavigator.navigateAIMagicToModifySafely(
                navController,
                AIMagicModifyType.Modify_Input,
                element,
                post,
            )
            DialogHelper.hideImagePreviewDialog()
        }
        ImmersiveModalBottomSheet(
            { onClose() },
            state = sheetState,
            containerColor = Color.Transparent,
            dragHandle = null
        ) {
            // Item order sets the index passed to the click handler: 0 for materials, 1 for
            // result.
            val items = listOf(  // 列表项
                SelectListDialogItem(
                    R.drawable.ic_redo_elememt_edit_material,
                    R.string.redo_elememt_edit_material
                ),
                SelectListDialogItem(
                    R.drawable.ic_redo_elememt_edit_result,
                    R.string.redo_elememt_edit_result
                ),
            )
            CreateSelectListDialog(
                onClose, items
            ) { it ->  // 点击按钮的处理逻辑
                if (it == 0) {
                    onEditMaterials()
                } else if (it == 1) {
                    onEditResultElement()
                }
            }
        }
    }
}
