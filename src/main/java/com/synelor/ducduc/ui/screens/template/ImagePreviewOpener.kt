/*
 * Opens the image preview dialog when an image item is tapped. It shows the whole element list of
 * the current post when that list is non-empty, otherwise just the tapped element, and then
 * reports the click.
 */
package com.synelor.ducduc.ui.screens.template

import androidx.compose.runtime.MutableState
import com.synelor.ducduc.SceneToShowImagePreview
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.ui.dialog.DialogHelper
import com.synelor.ducduc.ui.screens.post.IPostModel
import com.synelor.ducduc.ui.screens.post.item.PostShowType
import com.synelor.ducduc.utils.reportClickPost

/**
 * 图片项点击回调。postDelegate 的值在点击时读取。
 */
internal class ImagePreviewOpener(
    private val element: PostElement,
    private val viewModel: TemplateViewModel,
    private val postDelegate: MutableState<PostModel>,
) : (IPostModel) -> Unit {
    override fun invoke(it: IPostModel) {
        // This single-element list at index 0 is used when the post's elements are null or empty.
        var targetElements = listOf(element)
        var initIndex = 0
        postDelegate.value.elements?.let { elements ->
            if (elements.isNotEmpty()) {
                targetElements = postDelegate.value.elements!!
                // The tapped element is found by uid. If no element matches, indexOfFirst yields
                // -1 and that value is passed on unchanged.
                initIndex = targetElements.indexOfFirst { it.uid == element.uid }
            }
        }
        DialogHelper.showImagePreviewDialog(
            initIndex, viewModel, postDelegate.value, elements = targetElements, scene = SceneToShowImagePreview.Others
        )
        reportClickPost(PostShowType.USER.value, postDelegate.value.uid)
    }
}
