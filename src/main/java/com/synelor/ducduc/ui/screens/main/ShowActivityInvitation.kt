/*
 * Handles an activity invitation push. Signed-out users are sent to phone login and the function
 * returns. Otherwise it queries the NPC named by MAGIC_RABBIT, then looks up the playing activity
 * invitation by the push message id. The lookup starts only after the query call returns.
 */
package com.synelor.ducduc.ui.screens.main

import androidx.navigation.NavHostController
import com.synelor.ducduc.repository.StateRepository
import com.synelor.ducduc.ui.MAGIC_RABBIT
import com.synelor.ducduc.ui.NpcViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.recommend.RecommendViewModel
import com.synelor.ducduc.utils.navigateSafely

suspend fun showActivityInvitation(
    sharedViewModel: SharedViewModel,
    navController: NavHostController,
    npcViewModel: NpcViewModel,
    recommendViewModel: RecommendViewModel,
    pushMessage: NavigateTarget
) {
    // At launch the profile (me) is still loading, so the stored login decides.
    if (StateRepository.getInstance()?.getLoginState() == null) {
        navController.navigateSafely("PHONE_LOGIN")
        return
    }
    npcViewModel.queryNpc(MAGIC_RABBIT)
    val playingActivityInvitation =
        recommendViewModel.getPlayingActivityInvitation(pushMessage.id)
}
