/*
 * Uploads a picked image for a play activity and moves the share screen's Compose state to the
 * next step. invoke collapses the menu, ignores repeat calls while an upload is running, then runs
 * uploadAndInvite and reports the result through finishUpload. Which flow applies depends on
 * RecommendViewModel state: an ongoing invitation means a friend is uploading, otherwise the
 * inviter is.
 */
package com.synelor.ducduc.ui.screens.recommend.activity

import android.net.Uri
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.recommend.RecommendViewModel
import com.synelor.ducduc.utils.ReportInviteeUploadImage
import com.synelor.ducduc.utils.ReportInvitorUploadImage

class ShareActivityUpload(
    private val recommendViewModel: RecommendViewModel,
    private val sharedViewModel: SharedViewModel,
    private val uri: Uri,
    private val expanded: MutableState<Boolean>,
    private val uploading: MutableState<Boolean>,
    private val step: MutableIntState,
    private val btnText: MutableState<String>,
) {
    suspend operator fun invoke() {
        expanded.value = false
        if (uploading.value) return

        uploading.value = true
        var uploadSucc = false
        try {
            // Checked before the upload because uploadAndInvite returns quietly, without throwing,
            // when neither uid exists; this keeps that case reported as a failure.
            val valid = recommendViewModel.curPlayActivityContent?.uid != null || recommendViewModel.curPlayingActivityInvitation?.script?.uid != null
            uploadAndInvite()
            uploadSucc = valid
        } catch (e: Exception) {
            sharedViewModel.toast("上传出错")
        } finally {
            // Runs even after an exception, so the uploading flag is always cleared and a report
            // is always sent.
            finishUpload(uploadSucc)
        }
    }

    private suspend fun uploadAndInvite() {
        if (recommendViewModel.curPlayActivityContent?.uid == null && recommendViewModel.curPlayingActivityInvitation?.script?.uid == null) {
            sharedViewModel.toast("不合法的活动，请重试")
            return
        }
        // The file name carries the current time in milliseconds, so each upload gets its own
        // name.
        val path = sharedViewModel.uploadImageUri(uri, "play_activity_${System.currentTimeMillis()}.png")
        //邀请人上传
        if (recommendViewModel.curPlayingActivityInvitation == null) {
            val activityId = recommendViewModel.curPlayActivityContent?.uid
                ?: (recommendViewModel.curPlayingActivityInvitation?.script?.uid
                    ?: "")
            recommendViewModel.latestInvitation =
                recommendViewModel.sendPlayActivityInvitation(activityId, path)
        }
        recommendViewModel.inviterLocalUri = uri
        recommendViewModel.userImage = path
        // The invitee flow wins when both are set; its button text falls back to an empty string.
        if (recommendViewModel.curPlayingActivityInvitation != null) {
            //当前是邀请好友上传过程
            step.intValue = 2
            val buttonText = recommendViewModel.curPlayingActivityInvitation?.script?.style?.v2?.buttonText ?: ""
            btnText.value = buttonText
        } else if (recommendViewModel.curPlayActivityContent != null) {
            //当前是邀请人上传代码
            step.intValue = 1
            btnText.value = "邀请好友上传照片"
        }
    }

    private fun finishUpload(success: Boolean) {
        //结束上传
        uploading.value = false
        //上报上传结果
        val source = recommendViewModel.curImageSource ?: "gallery"
        if (recommendViewModel.curPlayingActivityInvitation != null) {
            //当前是邀请好友上传过程
            ReportInviteeUploadImage(
                source,
                success,
                recommendViewModel.curPlayingActivityInvitation?.script
            )
        } else {
            //当前是邀请人上传过程
            ReportInvitorUploadImage(
                source, success, recommendViewModel.curPlayActivityContent
            )
        }
    }
}
