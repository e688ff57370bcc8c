package com.synelor.ducduc.ui.screens.main

import androidx.navigation.NavHostController

import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.utils.navigateSafely

/**
 * This does nothing when the repository returns no update for target.id.
 */
suspend fun navigateToPost(
    sharedViewModel: SharedViewModel,
    target: NavigateTarget,
    navController: NavHostController,
) {
    sharedViewModel.postsRepository.getUpdate(target.id)?.let { update ->
        sharedViewModel.setCurPost(update)
        // The emoji query is appended only when aid is non-null.
        if (target.aid != null) {
            navController.navigateSafely("POST_DETAIL/${update.uid}?emoji=${target.aid}")
        } else {
            navController.navigateSafely("POST_DETAIL/${update.uid}")
        }
    }
}
