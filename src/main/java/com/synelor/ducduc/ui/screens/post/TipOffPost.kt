/*
 * Reports the current post through the view model and toasts the outcome. A null result counts as
 * failure, and a null current post throws.
 */
package com.synelor.ducduc.ui.screens.post

import com.synelor.ducduc.ui.SharedViewModel

suspend fun tipOffPost(
    viewModel: PostDetailViewModel,
    sharedViewModel: SharedViewModel,
) {
    val result =  viewModel.tipOffPost(viewModel.currentPost!!.uid)
    if (result == true) {
        sharedViewModel.toast("举报成功")
    } else {
        sharedViewModel.toast("举报失败")
    }
}
