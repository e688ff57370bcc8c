package com.synelor.ducduc.ui.screens.post

import android.content.Context
import android.util.Log
import com.synelor.ducduc.R
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.utils.saveBitmapToGallery
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

private suspend fun savePoster(
    scope: CoroutineScope,
    sharedViewModel: SharedViewModel,
    context: Context,
    post: PostModel
) {
    // Any exception from rendering, the gallery save or the awaited post save ends in the failure
    // toast.
    try {
        // Runs the post save while the poster is rendered.
        val savePoster = scope.async { savePostForPoster(sharedViewModel, post) }

        // A null inviteInfo makes all four values null; they are passed on as they are.
        val npcName = sharedViewModel.inviteInfo?.npc?.profile?.userName
        val conjureRefreshTime = sharedViewModel.inviteInfo?.conjureRefreshTime
        val inviteAddConjureNumber = sharedViewModel.inviteInfo?.inviteAddConjureNumber
        val myInviteCode = sharedViewModel.inviteInfo?.invitationCode
        val posterBitmap = createPosterBitmapV2(
            context,
            post = post,
            npcName = npcName,
            inviteCode = myInviteCode,
            conjureRefreshTime = conjureRefreshTime,
            conjureAmount = inviteAddConjureNumber
        )
        saveBitmapToGallery(context, posterBitmap, "poster")
        sharedViewModel.toast(R.string.save_picture_success)

        // 等待保存帖子的异步操作完成
        savePoster.await()
    } catch (e: Exception) {
        Log.e("PostDetailScreen", "显示海报失败" + e.message, e)
        sharedViewModel.toast(R.string.save_picture_failure)
    }
}
