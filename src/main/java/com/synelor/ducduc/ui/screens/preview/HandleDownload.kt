/*
 * Saves the media item on the pager's current page to the device gallery while savePostResult runs
 * alongside it. When the view model holds a general preview bitmap and page 0 is shown, it waits
 * for that bitmap, saves it and returns early. Otherwise it takes the page's element from
 * mediaList, prefixes its URL unless it is local, and saves videos, gifs and other images each
 * through their own helper, with other images decoded and watermarked first. In that path a toast
 * reports success or failure. isDownloading is always cleared before the save job is awaited, and
 * downloadStatus becomes Downloaded only after that job finishes.
 */
package com.synelor.ducduc.ui.screens.preview

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.asImageBitmap
import com.synelor.ducduc.R
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.feature.mediastore.MediaStoreQuery
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.post.IPostModel
import com.synelor.ducduc.utils.addWatermark
import com.synelor.ducduc.utils.downloadGifToGallery
import com.synelor.ducduc.utils.downloadVideoWithWatermarkToGallery
import com.synelor.ducduc.utils.getBitmapFromRemoteUri
import com.synelor.ducduc.utils.isVideo
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

suspend fun handleDownload(
    coroutineScope: CoroutineScope,
    pagerState: PagerState,
    shareViewModel: SharedViewModel,
    mediaList: List<PostElement>,
    isDownloading: Ref.BooleanRef,
    post: IPostModel,
    bitmap: MutableState<Bitmap?>,
    context: Context,
    user: String?,
    isOversea: Boolean,
    downloadStatus: MutableState<DownloadStatus>
) {
    val currentPage = pagerState.currentPage
    // Page 0 is treated as the general image only when a general bitmap is set, and then no
    // element of mediaList is looked up.
    val isGeneralImage = shareViewModel.currentGeneralImageBitmap != null && currentPage == 0
    // getOrNull gives null when currentPage is past the end of mediaList; then nothing is saved
    // and no toast is shown, but the flags are still reset.
    val currentType =
        if (isGeneralImage) null
        else mediaList.getOrNull(currentPage)
    // Starts savePostResult alongside the download so both run at once; it is awaited only after
    // isDownloading is cleared.
    val saveDeferred = coroutineScope.async {
        savePostResult(post, shareViewModel)
    }
    if(isGeneralImage) {
        // Wait until the preview bitmap has been loaded
        while(bitmap.value == null) {
            // delay suspends instead of blocking, and the loop ends only once bitmap.value has
            // been set elsewhere.
            delay(100)
        }
        // This branch saves the bitmap without a watermark and shows no toast.
        bitmap.value?.let { downloadPreviewImageBitmap(context, it.asImageBitmap()) }
        // Clearing the flag before the await lets the busy state drop while savePostResult may
        // still be running.
        isDownloading.element = false
        saveDeferred.await()
        downloadStatus.value = DownloadStatus.Downloaded
        return
    }

    // The finally block clears isDownloading even when a getString or toast call throws out of
    // this block.
    try {
        var downloadSuccess = false

        if (currentType != null) {
            if (isVideo(currentType.contentUrl))
            {
                var isMediaStoreVideo = true
                val fileName = "ducduc_video_${System.currentTimeMillis()}"
                var fileUrl = currentType.contentUrl
                if(!currentType.isLocalElement) {
                    // Only elements that are not local get urlPrefix put in front of their content
                    // URL.
                    fileUrl = "$urlPrefix$fileUrl"
                }

                try {
                    downloadVideoWithWatermarkToGallery(context, fileUrl, user ?: "", fileName)
                } catch (e: Exception) {
                    // Any exception from the helper becomes a failed result instead of
                    // propagating, so the failure toast is shown.
                    isMediaStoreVideo = false
                }
                downloadSuccess = isMediaStoreVideo
            }
            else if (currentType.type == "gif")
            {
                var isMediaStoreGif = true
                // Unlike the video name, the gif name carries its file extension.
                val fileName = "ducduc_gif_${System.currentTimeMillis()}.gif"
                var fileUrl = currentType.contentUrl
                if(!currentType.isLocalElement) {
                    fileUrl = "$urlPrefix$fileUrl"
                }

                try {
                    downloadGifToGallery(
                        context = context,
                        gifUrl = fileUrl,
                        fileName = fileName
                    )
                } catch (e: Exception) {
                    isMediaStoreGif = false
                }
                downloadSuccess = isMediaStoreGif
            }
            else
            {
                try {
                    val fileUri = Uri.parse(
                        if (currentType.isLocalElement) currentType.contentUrl
                        else "$urlPrefix${currentType.contentUrl}"
                    )

                    val bitmap = getBitmapFromRemoteUri(context, fileUri)
                    // A null bitmap leaves downloadSuccess false, so the failure toast is shown,
                    // the same as after an exception.
                    if (bitmap != null) {
                        val watermarked = addWatermark(context, bitmap, user ?: "", isOversea)
                        downloadPreviewImageBitmap(context, watermarked.asImageBitmap())
                        downloadSuccess = true
                    }
                }
                catch (e: Exception)
                {
                    downloadSuccess = false
                }
            }

            // Final success handling
            if (downloadSuccess) {
                // If the success toast or the media scan throws, the result is switched to
                // failure, so a failure toast can follow even though the file was already written.
                try {
                    val toastMessage = context.getString(
                        R.string.save_picture_success
                    )
                    shareViewModel.toast(toastMessage)
                    MediaStoreQuery.triggerMediaScan(context)
                } catch (e: Exception) {
                    downloadSuccess = false
                }
            }

            if (!downloadSuccess) {
                val failureMessage =
                    context.getString(R.string.save_picture_failure)
                shareViewModel.toast(failureMessage)
            }
        }

    } finally {
        isDownloading.element = false
    }
    // await rethrows any exception from savePostResult, in which case downloadStatus is not
    // changed.
    saveDeferred.await()
    downloadStatus.value = DownloadStatus.Downloaded
}
