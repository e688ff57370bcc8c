/*
 * Removes a user from the disliked list and shows an unblock toast only when the removal succeeds.
 */
package com.synelor.ducduc.ui.screens.settings

import android.content.Context
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.SharedViewModel

/**
 * Delete disliked user action.
 */
internal suspend fun deleteDislikedUserAction(
    viewModel: BlackAccountListViewModel,
    userId: String,
    sharedViewModel: SharedViewModel,
    context: Context
) {
    // On a false result the function returns without any message.
    if (viewModel.deleteDislikedUser(userId)) {
        sharedViewModel.toast(context.getString(R.string.unblock_user_success))
    }
}
