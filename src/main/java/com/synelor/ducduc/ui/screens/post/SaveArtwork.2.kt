package com.synelor.ducduc.ui.screens.post

import android.content.Context
import android.net.Uri

import com.synelor.ducduc.R
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.model.cover
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.utils.addWatermark
import com.synelor.ducduc.utils.getBitmapFromRemoteUri
import com.synelor.ducduc.utils.saveBitmapToGallery

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CoroutineScope.SaveArtwork(
    post: PostModel,
    context: Context,
    sharedViewModel: SharedViewModel,
    isOversea: Boolean
) {
    // Started before the download so recording the save runs alongside fetching and watermarking
    // the image.
    val saveDeferred = async {
        SaveArtworkDeferred(sharedViewModel, post)
    }
    val uri = Uri.parse(urlPrefix + post.cover)
    // A null bitmap skips the gallery write and toast, yet the save is still awaited.
    getBitmapFromRemoteUri(context, uri)?.let {
        val bitmapWithWatermark =
            addWatermark(context, it, post.userInfo.userName ?: "", isOversea)
        saveBitmapToGallery(context, bitmapWithWatermark, post.title ?: "download" )
        sharedViewModel.toast(R.string.save_picture_success)
    }
    // The Boolean result is discarded.
    saveDeferred.await()
}
