/*
 * Runs the group-photo request for the invitation currently being played and reports how it went.
 * It sets uploading, reads the user image, avatar and cover from recommendViewModel, then calls
 * groupPhoto with the invitation's stageId. On success it stores a Playground tagged with that
 * stageId as generateTaskViewModel.invitationGeneratingTask and closes the dialog. On failure it
 * shows a toast. Both paths clear uploading and send two timing reports.
 */
package com.synelor.ducduc.ui.screens.recommend.activity

import androidx.compose.runtime.MutableState
import com.synelor.ducduc.network.response.PlayActivityInvitation
import com.synelor.ducduc.network.response.PlayGroundWithStageId
import com.synelor.ducduc.network.response.Playground
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.magicpublish.dialog.GenerateTaskViewModel
import com.synelor.ducduc.ui.screens.recommend.RecommendViewModel
import com.synelor.ducduc.utils.DucActivity
import com.synelor.ducduc.utils.ReportPlayActivity
import com.synelor.ducduc.utils.ReportTakeGroupPhoto

internal suspend fun runGroupPhotoTask(
    recommendViewModel: RecommendViewModel,
    playActivityInvitation: PlayActivityInvitation,
    generateTaskViewModel: GenerateTaskViewModel,
    closeDialog: () -> Unit,
    sharedViewModel: SharedViewModel,
    uploading: MutableState<Boolean>,
    timestamp: MutableState<Long>,
) {
    uploading.value = true
    // Requires curPlayingActivityInvitation to be non-null; otherwise this throws after uploading
    // has already been set to true.
    val userInput = recommendViewModel.curPlayingActivityInvitation!!.userInput
    val playerImage = userInput.image
    val playerAvatar = recommendViewModel.userImage
    val content = recommendViewModel.curPlayingActivityInvitation?.script?.copy()
    val script = recommendViewModel.curPlayingActivityInvitation!!.script
    // The cover falls back from the v2 style thumbnail to the script's own cover when style, v2 or
    // thumbnail is null.
    val tempCover = script.style?.v2?.thumbnail ?: recommendViewModel.curPlayingActivityInvitation!!.script.cover
    // A missing userImage is sent as an empty string. The boolean result alone picks the branch
    // below.
    val res = recommendViewModel.groupPhoto(
        playActivityInvitation.stageId,
        recommendViewModel.userImage ?: "",
        true
    )
    if (res) {
        val playground = Playground(
            scriptImage = tempCover,
            userImage = playerImage,
            participantImage = playerAvatar
        )
        generateTaskViewModel.invitationGeneratingTask = (
            PlayGroundWithStageId(
                playground = playground,
                stageId = playActivityInvitation.stageId
            )
        )
        // timestamp holds a start time in milliseconds, so 4500 ms elapsed is reported as 4.5
        // seconds.
        val costtime = System.currentTimeMillis() - timestamp.value
        ReportPlayActivity(success = true, timeConsumed = costtime / 1000f, content)
        closeDialog()
    } else {
        val costtime = System.currentTimeMillis() - timestamp.value
        ReportPlayActivity(success = false, timeConsumed = costtime / 1000f, content)
        sharedViewModel.toast("创建魔法生图任务失败，请重试")
    }
    // This is cleared on both branches before the second report, which measures from the
    // invitation's createTime rather than from timestamp.
    uploading.value = false
    // Reported on both outcomes; timeConsumed is truncated by Long division, e.g. 2999 gives 2.
    ReportTakeGroupPhoto(
        activity = DucActivity(
            id = playActivityInvitation.script.uid,
            name = playActivityInvitation.script.name,
            type = playActivityInvitation.script.type,
            degree = playActivityInvitation.script.degree),
        timeConsumed = (System.currentTimeMillis() - playActivityInvitation.createTime) / 1000,
        success = res
    )
}
