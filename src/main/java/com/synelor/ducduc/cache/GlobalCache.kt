/*
 * Holds Compose state shared across screens: the post detail preview items, the single image
 * picked for remix and the images picked for magic posting, each observable by the UI.
 */
package com.synelor.ducduc.cache

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.ui.dialog.imageselect.SelectImageModel

class GlobalCache {
    // Post详情页面的上半段部分的预览items列表，包含imageElement, taskele,
    var postdetailPreviewItems = mutableStateListOf<PostElement>()
    // 选中的用来remix的PostImage，用来判断是否选中。
    var postDetailRemixSelectedImage: SelectImageModel? by mutableStateOf(null)

    // 魔术发帖可以选多张图，作为参考。
    val selectedImages = mutableStateListOf<SelectImageModel>()


    // selectedImages 的只读列表引用
    val selectedImagesSnapshot: List<SelectImageModel>
        get() = selectedImages
}
