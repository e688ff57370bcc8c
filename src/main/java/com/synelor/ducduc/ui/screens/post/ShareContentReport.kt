/*
 * Reports the current share target, a user by id or a post by uid, and shows a success or failure
 * toast.
 */
package com.synelor.ducduc.ui.screens.post

import com.synelor.ducduc.R
import com.synelor.ducduc.ui.BasePostViewModel
import com.synelor.ducduc.ui.SharedViewModel

suspend fun shareContentReport(
    viewModel: BasePostViewModel,
    sharedViewModel: SharedViewModel
) {
    val res: Boolean?
    if (viewModel.currShareType == "user") {
        val currShareUser = viewModel.currShareUser
        if (currShareUser != null) {
            res = viewModel.tipOffUser(currShareUser.userId)
            // The result is nullable, so null counts as a failure along with false.
            if (res == true) {
                sharedViewModel.toast(R.string.report_success)
            } else {
                sharedViewModel.toast(R.string.report_failure)
            }
        }
    } else {
        // Any share type other than "user" is treated as a post. With no user or post set, no
        // request is made and no toast appears.
        if (viewModel.currSharePost != null) {
            res = viewModel.tipOffPost(viewModel.currSharePost!!.uid)
            if (res == true) {
                sharedViewModel.toast(R.string.report_success)
            } else {
                sharedViewModel.toast(R.string.report_failure)
            }
        }
    }
}
