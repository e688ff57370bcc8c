/*
 * Opens the image preview dialog at a fixed index for the publish draft. It wraps the shared view
 * model's current image list in a post model and does nothing while a publish is running.
 */
package com.synelor.ducduc.ui.screens.publish

import androidx.compose.runtime.MutableState
import com.synelor.ducduc.SceneToShowImagePreview
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.dialog.DialogHelper
import com.synelor.ducduc.ui.screens.post.IPostModel

internal class PublishImagePreviewAction(
    private val index: Int,
    private val postViewModel: PublishPostViewModel,
    private val sharedViewModel: SharedViewModel,
    private val isPublishing: MutableState<Boolean>
) : (IPostModel) -> Unit {
    override fun invoke(it: IPostModel) {
        if (isPublishing.value.not()) {
            // The list is copied with toList at click time, so the dialog gets the images as they
            // are at that moment.
            DialogHelper.showImagePreviewDialog(
                index,
                postViewModel,
                PostModel(
                    uid = "",
                    elements = sharedViewModel.currentPublishImageList.toList()
                ),
                scene = SceneToShowImagePreview.PublishPost
            )
        }
    }
}
