package com.synelor.ducduc.ui.screens.activitylanding

import com.synelor.ducduc.ui.screens.magicpublish.dialog.GenerateTaskViewModel
import com.synelor.ducduc.ui.screens.profile.ProfileViewModel

/** Marks the stage's play notifications as read, then flags drafts and activities for refresh. */ class ReadNotificationsAndRefresh(private val generateTaskViewModel: GenerateTaskViewModel, private val stageId: String, private val profileViewModel: ProfileViewModel) {
    suspend fun run() {
        // Flags are set only after this suspend call returns, so a throw here leaves the stage and
        // profile unflagged.
        generateTaskViewModel.readPlayNotifications(stageId)
        generateTaskViewModel.dirtyStages.add(stageId)
        profileViewModel.pendingRefreshDrafts = true
        profileViewModel.pendingRefreshActivities = true
    }
}
