package com.synelor.ducduc.ui.screens.post.detail

import android.util.Log
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.CreateSelectListDialog
import com.synelor.ducduc.ui.components.atoms.ImmersiveModalBottomSheet
import com.synelor.ducduc.ui.components.atoms.SelectListDialogItem
import kotlinx.coroutines.launch

@Composable
fun PostDetailDeleteCopyDialog(
    viewModel: PostDetailViewModel,
    sharedViewModel: SharedViewModel = hiltViewModel()
) {
    // The scope outlives the sheet, so a delete started from it is not cancelled when it closes.
    val coroutineScope = rememberCoroutineScope()
    // Everything remembered below exists only while this flag is true, so each opening gets a
    // fresh sheet state.
    if (viewModel.isShowDeletCopyDialog) {
        val context = LocalContext.current
        // SheetState cho modal
        val sheetState = rememberModalBottomSheetState(
            skipPartiallyExpanded = true // Bỏ qua trạng thái mở một phần
        )
        val meId = sharedViewModel.me?.userId
        // This is read when the menu is built. The click handler reads the pair again, so it acts
        // on the comment stored at selection time.
        val commentPairUserId = viewModel.longClickCommentObj.first?.userInfo?.userId
        // Delete is offered when the current user's id equals the id of the long-clicked comment's
        // author.
        val isMySelf = meId == commentPairUserId
        // The transparent container and missing drag handle leave all visible styling to
        // CreateSelectListDialog.
        ImmersiveModalBottomSheet(
            onDismissRequest = {
                viewModel.hideDeleteCopyDialog()
            },
            state = sheetState,
            containerColor = Color.Transparent,
            dragHandle = null,
            content = {
                // Dữ liệu cho SelectList
                val items = if (isMySelf ) listOf(
                    SelectListDialogItem(stringResId = R.string.post_detail_dialog_item_copy),
                    SelectListDialogItem(stringResId = R.string.post_detail_dialog_item_delete),
                ) else listOf(
                    SelectListDialogItem(stringResId = R.string.post_detail_dialog_item_copy),
                )

                // Gọi Composable tái sử dụng
                CreateSelectListDialog(
                    onDismiss = {
                        viewModel.hideDeleteCopyDialog()
                    },
                    itemList = items,
                    onItemClick = { index ->
                        val comment = viewModel.longClickCommentObj.first
                        val isParent = viewModel.longClickCommentObj.second
                        // Xử lý dựa trên chỉ số mục được chọn
                        if (comment !== null) {
                            // The index is a position in items. 0 is always copy, and 1 exists
                            // only when isMySelf is true, so delete is reachable only from that
                            // list. Any other index does nothing.
                            when (index) {
                                0 -> { // Tùy chọn "Copy"
                                    coroutineScope.launch {
                                        sharedViewModel.copyText(context, comment.text)
                                    }
                                }

                                1 -> { // Tùy chọn "Xóa bình luận"
                                    coroutineScope.launch {
                                        Log.e("DeleteCopyDialog", "deleteComment commentId: ${comment.uid}")
                                        // The pair's second value tells deleteComment whether the
                                        // comment is a parent.
                                        viewModel.deleteComment(comment.uid, isParent)
                                    }
                                }
                            }
                        }
                        viewModel.hideDeleteCopyDialog() // Đảm bảo dismiss
                    }
                )
            }
        )
    }
}
