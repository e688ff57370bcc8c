/*
 * Submits an uploaded image as a group photo for an invitation's stage, then shows a toast with
 * the outcome. On success it returns to the recommend screen. The report runs after both branches,
 * so failures are reported too, with the seconds elapsed since the invitation's createTime.
 */
package com.synelor.ducduc.ui.screens.recommend.activity

import androidx.navigation.NavController
import androidx.navigation.NavGraph.Companion.findStartDestination

import com.synelor.ducduc.network.response.PlayActivityInvitation
import com.synelor.ducduc.ui.NavigationItem
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.recommend.RecommendViewModel
import com.synelor.ducduc.utils.DucActivity
import com.synelor.ducduc.utils.navigateSafely
import com.synelor.ducduc.utils.ReportTakeGroupPhoto

internal suspend fun submitGroupPhoto(
    recommendViewModel: RecommendViewModel,
    invitation: PlayActivityInvitation,
    uploadedImagePath: String,
    sharedViewModel: SharedViewModel,
    navController: NavController
) {
    //上报服务端，创建任务
    val success = recommendViewModel.groupPhoto(
        invitation.stageId,
        uploadedImagePath
    )
    if (success) {
        sharedViewModel.toast("创建魔法生图任务成功")
        navController.navigateSafely(NavigationItem.Recommend.route) {
            // Pops back to the graph's start destination, keeping it on the stack and dropping the
            // saved state of the popped screens, before showing the recommend route.
            popUpTo(navController.graph.findStartDestination().id) {
                saveState = false
                inclusive = false
            }
        }
    } else {
        sharedViewModel.toast("创建魔法生图任务失败，请重试")
    }
    ReportTakeGroupPhoto(
        DucActivity(
            invitation.script.uid,
            invitation.script.name,
            invitation.script.type,
            invitation.script.degree
        ),
        (System.currentTimeMillis() - invitation.createTime) / 1000,
        success
    )
}
