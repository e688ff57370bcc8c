/*
 * Treats each content change it is notified of as a possible screenshot and opens the share panel
 * for the post, after tagging the post with the current post's uid. It shares the debounce
 * timestamp with the other triggers through a Ref, so overlapping notifications within the window
 * open the panel only once. When the change carries a URI, the file name comes from that URI;
 * otherwise the newest screenshot file name is used. Either name is checked against the same
 * filters.
 */
package com.synelor.ducduc.ui.screens.post.detail

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.screens.post.getFileNameFromUri
import com.synelor.ducduc.ui.screens.post.getLatestScreenshotFileName
import com.synelor.ducduc.ui.screens.preview.ImagePreviewDialogState
import com.synelor.ducduc.ui.utils.update.PostContentUtils
import kotlin.jvm.internal.Ref

internal class ScreenshotContentObserver(
    private val lastScreenshotTime: Ref.LongRef,
    private val screenshotDebounceTime: Long,
    private val context: Context,
    private val post: PostModel,
    private val viewModel: PostDetailViewModel?,
    handler: Handler,
) : ContentObserver(handler) {
    override fun onChange(
        selfChange: Boolean,
        uri: Uri?,
    ) {
        super.onChange(selfChange, uri)
        val currentTime = System.currentTimeMillis()
        // The timestamp is set only once a change passes the file-name filters, so a change that
        // is skipped below does not block the other triggers.
        if (currentTime - lastScreenshotTime.element > screenshotDebounceTime) {
            if (uri != null) {
                val fileName = getFileNameFromUri(context, uri)
                // A name containing either excluded marker, in any letter case, skips the change,
                // and so does a visible image preview. A null name passes the name checks.
                if (fileName?.lowercase()?.contains("wechat_group") == true ||
                    fileName?.lowercase()?.contains("image_preview") == true ||
                    ImagePreviewDialogState.isVisible
                ) {
                    return
                }
                val currentPost = viewModel!!.currentPost!!
                lastScreenshotTime.element = currentTime
                post.entryPostId = currentPost.uid
                viewModel.showSharePostPanel(PostContentUtils.convertPostModel(post))
            } else {
                // Without a URI, the newest screenshot file name is checked against the same
                // filters.
                val latestScreenshotFileName = getLatestScreenshotFileName(context)
                if (
                    latestScreenshotFileName?.lowercase()?.contains("wechat_group") == true ||
                    latestScreenshotFileName?.lowercase()?.contains("image_preview") == true ||
                    ImagePreviewDialogState.isVisible
                ) {
                    return
                }
                val currentPost = viewModel!!.currentPost!!
                lastScreenshotTime.element = currentTime
                post.entryPostId = currentPost.uid
                viewModel.showSharePostPanel(PostContentUtils.convertPostModel(post))
            }
        }
    }
}
