/*
 * Copies text to the clipboard through the shared view model. When the share type is "user" it
 * copies a profile link built from the user id; otherwise it copies the shared post's text.
 */
package com.synelor.ducduc.ui.screens.post

import android.content.Context
import com.synelor.ducduc.ui.BasePostViewModel
import com.synelor.ducduc.ui.SharedViewModel

fun shareContentCopyText(
    viewModel: BasePostViewModel,
    sharedViewModel: SharedViewModel,
    context: Context
) {
    // Any type other than "user" goes to the post branch, and a null target copies nothing.
    if (viewModel.currShareType == "user") {
        val currShareUser = viewModel.currShareUser
        if (currShareUser != null) {
            sharedViewModel.copyText(context, "https://www.sample-share.example/cn/profile2d?uid=${currShareUser.userId}")
        }
    } else {
        if (viewModel.currSharePost != null) {
            val currSharePost = viewModel.currSharePost!!
            sharedViewModel.copyText(context, currSharePost.text)
        }
    }
}
