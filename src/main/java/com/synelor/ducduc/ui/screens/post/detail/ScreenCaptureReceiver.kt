/*
 * Reacts to system-dialog-close broadcasts whose reason is screenshot or assist by tagging the
 * post with the current post's uid and opening its share panel. The debounce timestamp is a Ref
 * shared with the other triggers, so one capture opens the panel at most once within the window.
 */
package com.synelor.ducduc.ui.screens.post.detail

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.screens.preview.ImagePreviewDialogState
import com.synelor.ducduc.ui.utils.update.PostContentUtils
import kotlin.jvm.internal.Ref

internal class ScreenCaptureReceiver(
    private val lastScreenshotTime: Ref.LongRef,
    private val screenshotDebounceTime: Long,
    private val post: PostModel,
    private val viewModel: PostDetailViewModel?
) : BroadcastReceiver() {
    override fun onReceive(
        context: Context,
        intent: Intent?
    ) {
        if (intent?.action == Intent.ACTION_CLOSE_SYSTEM_DIALOGS) {
            val reason = intent.getStringExtra("reason")
            // Any other reason, or a missing one, is ignored.
            if (reason == "screenshot" || reason == "assist") {
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastScreenshotTime.element > screenshotDebounceTime && !ImagePreviewDialogState.isVisible) {
                    // The timestamp is updated before currentPost is read, so later triggers
                    // inside the window are skipped.
                    lastScreenshotTime.element = currentTime
                    // 关联到当前帖子
                    val currentPost = viewModel!!.currentPost!!
                    post.entryPostId = currentPost.uid
                    viewModel.showSharePostPanel(PostContentUtils.convertPostModel(post))
                }
            }
        }
    }
}
