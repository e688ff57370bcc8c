/*
 * Uploads a picked image and sends an invitation for the current play activity. The returned
 * invitation, the local uri and the uploaded image are then stored on the recommend view model.
 * The uploading flag blocks overlapping runs, and any exception ends in a toast.
 */
package com.synelor.ducduc.ui.screens.recommend.activity

import android.net.Uri

import androidx.compose.runtime.MutableState

import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.recommend.RecommendViewModel
import com.synelor.ducduc.utils.DucActivity
import com.synelor.ducduc.utils.ReportUploadImageInInviteLandingPage

suspend fun uploadShareActivityImage(
    recommendViewModel: RecommendViewModel,
    sharedViewModel: SharedViewModel,
    uri: Uri,
    uploading : MutableState<Boolean>,
    dropMenuExpanded: MutableState<Boolean>,
) {
    // A call made while an upload is still running returns here, before anything is reported.
    if(uploading.value){
        return
    }
    recommendViewModel.curPlayActivityContent?.let { act ->
        val ducActivity = DucActivity(act.uid, act.name, act.type, act.degree)
        // When no source was recorded, the report uses "Gallery", and it is sent even if the
        // activity is rejected below.
        ReportUploadImageInInviteLandingPage(ducActivity, recommendViewModel.curImageSource ?: "Gallery", true)
    }
    uploading.value = true
    try {
        dropMenuExpanded.value = false
        if (recommendViewModel.curPlayActivityContent?.uid == null) {
            sharedViewModel.toast("不合法的活动，请重试")
            // This return still runs the finally block, so the uploading flag is reset.
            return
        }

        val image = sharedViewModel.uploadImageUri(
            uri,
            "play_activity_${System.currentTimeMillis()}.png"
        )
        val invitation = recommendViewModel.sendPlayActivityInvitation(
            recommendViewModel.curPlayActivityContent?.uid!!, image
        )
        recommendViewModel.latestInvitation = invitation
        recommendViewModel.inviterLocalUri = uri
        recommendViewModel.userImage = image
    }catch (e:Exception){
        sharedViewModel.toast("上传出错")
    }finally {
        uploading.value = false
    }
}
