/*
 * Opens the share panel for a post when a watched view detaches from its window. A timestamp held
 * in a Ref debounces this against the other triggers that share it.
 */
package com.synelor.ducduc.ui.screens.post.detail

import android.view.View
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.screens.preview.ImagePreviewDialogState
import com.synelor.ducduc.ui.utils.update.PostContentUtils
import kotlin.jvm.internal.Ref

internal class PostShareDetachListener(
    private val lastScreenshotTime: Ref.LongRef,
    private val screenshotDebounceTime: Long,
    private val post: PostModel,
    private val viewModel: PostDetailViewModel?
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(
        v: View
    ) = Unit

    override fun onViewDetachedFromWindow(
        v: View
    ) {
        val currentTime = System.currentTimeMillis()
        // Fires only when more than screenshotDebounceTime ms have passed since the last trigger
        // and no image preview is visible.
        if (currentTime - lastScreenshotTime.element > screenshotDebounceTime && !ImagePreviewDialogState.isVisible) {
            // With no current post it returns before updating the timestamp.
            val currentPost = viewModel?.currentPost ?: return
            lastScreenshotTime.element = currentTime
            // 关联到当前帖子
            post.entryPostId = currentPost.uid
            viewModel?.showSharePostPanel(PostContentUtils.convertPostModel(post))
        }
    }
}
