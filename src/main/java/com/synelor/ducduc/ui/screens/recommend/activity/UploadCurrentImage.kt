/*
 * Uploads an image picked on the invite landing page and stores the returned path in the recommend
 * view model; the shared uploading flag blocks overlapping uploads.
 */
package com.synelor.ducduc.ui.screens.recommend.activity

import android.net.Uri

import androidx.compose.runtime.MutableState

import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.recommend.RecommendViewModel
import com.synelor.ducduc.utils.DucActivity
import com.synelor.ducduc.utils.ReportUploadImageInInviteLandingPage

internal suspend fun uploadCurrentImage(
    recommendViewModel: RecommendViewModel,
    sharedViewModel: SharedViewModel,
    uri: Uri,
    uploading: MutableState<Boolean>,
    dropMenuExpanded: MutableState<Boolean>
) {
    // There is no suspension between this check and setting the flag, so a second call during an
    // upload returns here.
    if (uploading.value) return
    recommendViewModel.curPlayActivityContent?.let {
        ReportUploadImageInInviteLandingPage(
            DucActivity(it.uid, it.name, it.type, it.degree),
            recommendViewModel.curImageSource ?: "Gallery",
            false
        )
    }
    uploading.value = true
    try {
        dropMenuExpanded.value = false
        // 上传图片
        val path = sharedViewModel.uploadImageUri(
            uri,
            "play_activity2_${System.currentTimeMillis()}.png"
        )

        // 上传完成后存储图片路径
        recommendViewModel.uploadedImagePath = path
        uploading.value = false
    } catch (e: Exception) {
        uploading.value = false
        sharedViewModel.toast("上传出错")
    }
}
