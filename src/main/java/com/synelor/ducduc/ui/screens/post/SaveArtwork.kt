/*
 * Downloads a post's cover, watermarks it with the author's name and stores it in the gallery,
 * while the post is saved through the view model in parallel. The function returns only after both
 * are done.
 */
package com.synelor.ducduc.ui.screens.post

import android.content.Context
import android.net.Uri
import com.synelor.ducduc.R
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.model.getCover
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.utils.addWatermark
import com.synelor.ducduc.utils.getBitmapFromRemoteUri
import com.synelor.ducduc.utils.saveBitmapToGallery
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun saveArtwork(
    scope: CoroutineScope,
    post: PostModel,
    context: Context,
    sharedViewModel: SharedViewModel,
    isOversea: Boolean
) {
    // Started first so the post save overlaps the cover download and is awaited at the end.
    val savePostDeferred = scope.async { savePostForArtwork(sharedViewModel, post) }

    val cover = post.getCover()
    val coverUri = urlPrefix + cover
    val coverBitmap = getBitmapFromRemoteUri(context, Uri.parse(coverUri))
    // With a null bitmap no image is stored and no toast appears, yet the post save still
    // finishes.
    if (coverBitmap != null) {
        val coverBitmapWatermarked =
            addWatermark(context, coverBitmap, post.userInfo.userName ?: "", isOversea)
        saveBitmapToGallery(context, coverBitmapWatermarked, post.title ?: "download")
        sharedViewModel.toast(R.string.save_picture_success)
    }

    savePostDeferred.await()
}
