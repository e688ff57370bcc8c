/*
 * Downloads a post's video into the gallery via downloadVideoWithWatermarkToGallery while
 * savePostForVideo runs concurrently in the same scope, then toasts whether the download
 * succeeded.
 */
package com.synelor.ducduc.ui.screens.post

import android.content.Context
import com.synelor.ducduc.R
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.utils.downloadVideoWithWatermarkToGallery
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CoroutineScope.saveVideo(context: Context, fullVideoUrl: String, post: PostModel, fileName: String, sharedViewModel: SharedViewModel) {
    // Runs alongside the download and is awaited whether the download succeeds or fails
    val deferred = async {
        savePostForVideo(sharedViewModel, post)
    }

    try {
        downloadVideoWithWatermarkToGallery(
            context = context,
            videoUrl = fullVideoUrl,
            username = post.userInfo.userName ?: "",
            title = fileName,
        )

        sharedViewModel.toast(R.string.save_picture_success)
    } catch (e: Exception) {
        // Any Exception from the download ends here, so the caller never receives it.
        sharedViewModel.toast(R.string.save_picture_failure)
    }

    // The function stays suspended until savePostForVideo finishes; an exception thrown there is
    // rethrown at this await.
    deferred.await()
}
