package com.synelor.ducduc.ui.screens.post

import android.content.Context
import android.util.Log

import com.synelor.ducduc.R
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.utils.saveBitmapToGallery

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CoroutineScope.SavePoster(
    sharedViewModel: SharedViewModel,
    context: Context,
    post: PostModel,
    imageData: PostElement
) {
    // Exceptions thrown here are logged and turned into a failure toast instead of propagating.
    try {
        val saveDeferred = async {
            SavePosterDeferred(sharedViewModel, post)
        }
        // When inviteInfo is null, all four values reach createPosterBitmapV2 as null.
        val companyName = sharedViewModel.inviteInfo?.npc?.profile?.userName
        val refreshTime = sharedViewModel.inviteInfo?.conjureRefreshTime
        val addNum = sharedViewModel.inviteInfo?.inviteAddConjureNumber
        val invitationCode = sharedViewModel.inviteInfo?.invitationCode
        val posterBitmap = createPosterBitmapV2(
            context = context,
            post = post,
            imageData = imageData,
            heartSticker = companyName,
            invitationCode = invitationCode,
            refreshTime = refreshTime,
            addNum = addNum
        )
        saveBitmapToGallery(context, posterBitmap, "poster")
        sharedViewModel.toast(R.string.save_picture_success)
        // Awaited after the success toast, so a failing save can still add a failure toast.
        saveDeferred.await()
    } catch (e: Exception) {
        Log.e("PostDetailScreen", "显示海报失败${e.message}", e)
        sharedViewModel.toast(R.string.save_picture_failure)
    }
}
