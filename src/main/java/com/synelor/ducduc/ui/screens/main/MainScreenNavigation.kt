package com.synelor.ducduc.ui.screens.main

import com.synelor.ducduc.ui.utils.navigation.GlobalNavigator
import androidx.navigation.NavHostController

import com.synelor.ducduc.ui.SharedViewModel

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
        // The detail route takes the post through GlobalNavigator and has no emoji argument.
        GlobalNavigator.navigatePostDetailSafely(navController, update)
    }
}
