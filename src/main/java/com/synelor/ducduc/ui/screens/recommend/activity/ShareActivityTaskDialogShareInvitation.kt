/*
 * Shares the current play-activity content to the chosen platform. It records the share first. It
 * then stops with a toast if an invitation is already being played or there is no user image. A
 * new invitation is created only when latestInvitation is empty. Finally, its invite code and
 * stageId go to shareActivityToPlatformV2.
 */
package com.synelor.ducduc.ui.screens.recommend.activity

import android.app.Activity
import android.content.Context
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.sheets.SharePlatform
import com.synelor.ducduc.ui.screens.recommend.RecommendViewModel
import com.synelor.ducduc.utils.ReportInvitorShare

internal suspend fun shareActivityInvitation(
    recommendViewModel: RecommendViewModel,
    platform: SharePlatform,
    sharedViewModel: SharedViewModel,
    context: Context
) {

    // Without activity content, nothing is reported or shown.
    val playActivityContent = recommendViewModel.curPlayActivityContent ?: return
    // 埋点上报
    ReportInvitorShare(
        "activity_popup",
        platform.channel,
        sharedViewModel.me,
        playActivityContent
    )
    val playerImage = recommendViewModel.userImage
    if (recommendViewModel.curPlayingActivityInvitation != null || playerImage == null) {
        sharedViewModel.toast("邀请失败，请退出重试一下鸭~")
        return
    }
    // A cached invitation is reused, so repeated shares keep the same code. A null uid is sent as
    // an empty string.
    if (recommendViewModel.latestInvitation == null) {
        recommendViewModel.latestInvitation = recommendViewModel.sendPlayActivityInvitation(
            playActivityContent.uid ?: "",
            playerImage
        )
    }
    // This also catches a failed send that left latestInvitation null.
    if (recommendViewModel.latestInvitation?.inviteCode == null) {
        sharedViewModel.toast("无法获取分享码，请重试鸭~")
        return
    }
    // The thumbnail tries the v2 thumbnail, then the v2 dialogCover, then the cover. The cast of
    // componentActivity to Activity throws if it holds another type.
    recommendViewModel.shareActivityToPlatformV2(
        userName = sharedViewModel.me?.userName ?: "",
        playName = playActivityContent.name,
        code = recommendViewModel.latestInvitation!!.inviteCode!!,
        platformId = platform.id,
        thumbnail = (playActivityContent.style?.v2?.thumbnail ?: playActivityContent.style?.v2?.dialogCover  ?: playActivityContent.cover),
        stageId = recommendViewModel.latestInvitation!!.stageId,
        sharedViewModel.backgroundScope,
        context = context,
        activity = (sharedViewModel.componentActivity as Activity)
    )
}
