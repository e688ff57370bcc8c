/*
 * Builds a poster bitmap for a post from the invite details held by the shared view model, saves
 * it to the gallery and reports the outcome with a toast. Both functions start the post save
 * asynchronously before rendering and await it after the success toast. An Exception thrown
 * anywhere in the block is logged and shown as a failure toast instead of propagating.
 */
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

internal suspend fun savePoster(
    scope: CoroutineScope,
    sharedViewModel: SharedViewModel,
    context: Context,
    post: PostModel
) {
    try {
        // Started before rendering so the post save runs while the poster is created and stored.
        val savePoster = scope.async { savePostForPoster(sharedViewModel, post) }

        // A null inviteInfo makes all four values null; the NPC name and refresh time then fall
        // back to the poster's defaults, and the others are passed on as they are.
        val npcName = sharedViewModel.inviteInfo?.npc?.profile?.userName
        val conjureRefreshTime = sharedViewModel.inviteInfo?.conjureRefreshTime
        val inviteAddConjureNumber = sharedViewModel.inviteInfo?.inviteAddConjureNumber
        val myInviteCode = sharedViewModel.inviteInfo?.invitationCode
        val posterBitmap = createPosterBitmapV2(
            context,
            post = post,
            npcName = npcName ?: "魔法兔",
            inviteCode = myInviteCode,
            refreshTime = conjureRefreshTime ?: "",
            inviteAddConjureNumber = inviteAddConjureNumber
        )
        // The success toast comes before the await, so it can show while the post save is still
        // running.
        saveBitmapToGallery(context, posterBitmap, "poster")
        sharedViewModel.toast(R.string.save_picture_success)

        // 等待保存帖子的异步操作完成
        savePoster.await()
    } catch (e: Exception) {
        Log.e("PostDetailScreen", "显示海报失败" + e.message, e)
        sharedViewModel.toast(R.string.save_picture_failure)
    }
}

/**
 * Same flow as savePoster, but runs the save in the receiver scope and passes imageData as the
 * poster's element.
 */
suspend fun CoroutineScope.SavePoster(
    sharedViewModel: SharedViewModel,
    context: Context,
    post: PostModel,
    imageData: PostElement
) {
    try {
        val saveDeferred = async {
            SavePosterDeferred(sharedViewModel, post)
        }
        // When inviteInfo is null, the NPC name and refresh time fall back to the poster's
        // defaults, and the other two reach createPosterBitmapV2 as null.
        val companyName = sharedViewModel.inviteInfo?.npc?.profile?.userName
        val refreshTime = sharedViewModel.inviteInfo?.conjureRefreshTime
        val addNum = sharedViewModel.inviteInfo?.inviteAddConjureNumber
        val invitationCode = sharedViewModel.inviteInfo?.invitationCode
        val posterBitmap = createPosterBitmapV2(
            context = context,
            post = post,
            element = imageData,
            npcName = companyName ?: "魔法兔",
            inviteCode = invitationCode,
            refreshTime = refreshTime ?: "",
            inviteAddConjureNumber = addNum
        )
        saveBitmapToGallery(context, posterBitmap, "poster")
        sharedViewModel.toast(R.string.save_picture_success)
        // Awaited last, so neither the gallery save nor the toast waits on it.
        saveDeferred.await()
    } catch (e: Exception) {
        Log.e("PostDetailScreen", "显示海报失败${e.message}", e)
        sharedViewModel.toast(R.string.save_picture_failure)
    }
}
