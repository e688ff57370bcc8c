package com.synelor.ducduc.ui.screens.main

import androidx.navigation.NavHostController
import com.synelor.ducduc.repository.StateRepository
import com.synelor.ducduc.ui.MAGIC_RABBIT
import com.synelor.ducduc.ui.NpcViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.recommend.RecommendViewModel
import com.synelor.ducduc.utils.navigateSafely

/**
 * Same flow as for push messages, keyed by newTarget.id. A signed-out user gets phone login and
 * the function returns; the stored login decides, as the profile (me) may still be loading.
 */
suspend fun showNewTargetActivityInvitation(
    sharedViewModel: SharedViewModel,
    navController: NavHostController,
    npcViewModel: NpcViewModel,
    recommendViewModel: RecommendViewModel,
    newTarget: NavigateTarget
) {
    if (StateRepository.getInstance()?.getLoginState() == null) {
        navController.navigateSafely("PHONE_LOGIN")
        return
    }
    npcViewModel.queryNpc(MAGIC_RABBIT)
    val playingActivityInvitation =
        recommendViewModel.getPlayingActivityInvitation(newTarget.id)
}
