/*
 * Watches the global selected-images snapshot and passes each non-empty list to the publish view
 * model, then clears the selection cache. A freestyle template adds every selected image as a
 * reference item, after the brainstorm image is handled first. Any other template puts only the
 * last selected image into a form component, and gif templates and video filtering each take their
 * own update path.
 */
package com.synelor.ducduc.ui.screens.magicpublish.panel

import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import com.synelor.ducduc.MediaType
import com.synelor.ducduc.cache.GlobalCacheManager
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.dialog.imageselect.SelectImageModel
import com.synelor.ducduc.ui.screens.magicpublish.ImageReference
import com.synelor.ducduc.ui.screens.magicpublish.MagicPublishViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

@Composable
fun AIMagicImageSelectHandler(sharedViewModel: SharedViewModel, viewModel: MagicPublishViewModel) {

    // 用 snapshotFlow 收集已选图片列表的变化
    LaunchedEffect(Unit) {
        // The list is copied with toList, so distinctUntilChanged compares contents and an
        // unchanged selection does not trigger the handlers again.
        snapshotFlow {
            // 返回当前所有已选对象的一份快照列表，从而侦听全部的变化
            GlobalCacheManager.statableCache().selectedImagesSnapshot.toList()
        }.distinctUntilChanged()
            .collectLatest { images ->
                if (images.isNotEmpty()) {
                    // 如果是无模板的场景
                    if (viewModel.curTemplate?.freestyle == true) {
                        handlerImageSelectWithoutTemplate(sharedViewModel, viewModel, images)
                    } else {
                        // 如果是有模板的场景
                        handlerImageSelectWithTemplate(sharedViewModel, viewModel, images)
                    }
                    // 清除缓存
                    GlobalCacheManager.clearAIMagicSelectImageCache()
                }
            }
    }
}

fun handlerImageSelectWithTemplate(
    sharedViewModel: SharedViewModel,
    viewModel: MagicPublishViewModel,
    images: List<SelectImageModel>
) {
    Log.e("AIMagicImageSelectHandler", "handlerImageSelectWithTemplate")
    val curComponentName = viewModel.curComponentName
    Log.e("AIMagicImageSelectHandler", "compName  : $curComponentName")
    // Only the last element is used: for [a, b, c] the selection is c, and it stays null only for
    // an empty list.
    var selectImage: SelectImageModel? = null
    if (images.isNotEmpty()) {
        selectImage = images.get(images.size - 1)
    }

    Log.e("AIMagicImageSelectHandler", "selectImage  : $selectImage")
    // 如果是gif的时候
    if(viewModel.templateType == "gif") {
        // 有表单组件时使用第一个组件的名称，否则沿用当前组件名称
        var compName = curComponentName
        val components = viewModel.curTemplate?.formSchema?.components
        if (!components.isNullOrEmpty()) {
            compName = components.get(0)?.name
        }
        if (selectImage != null) {
            viewModel.updateGifSelectImage(selectImage)
        }
        // This passes the view model's gifSelectedImage, as left after the update above, not
        // selectImage directly.
        viewModel.updateImageFormInputWithSelectItems(
            compName,
            viewModel.gifSelectedImage
        )
        // The early return keeps gif templates out of the video and image updates below.
        return
    }
    // 视频的时候没有固定数量，就尽量选择吧
    if (sharedViewModel.fliterMediaType == MediaType.VIDEO) {
        viewModel.updateVideoFormInputWithSelectItems(curComponentName, selectImage)
    } else {
        viewModel.updateImageFormInputWithSelectItems(curComponentName, selectImage)
    }
}

fun handlerImageSelectWithoutTemplate(
    sharedViewModel: SharedViewModel,
    viewModel: MagicPublishViewModel,
    images: List<SelectImageModel>
) {
    Log.e("AIMagicImageSelectHandler", "handlerImageSelectWithoutTemplate")
    Log.e(
        "AIMagicImageSelectHandler",
        "referenceItems : " + viewModel.referenceItems
    )
    // 要先处理初始化脑爆图片
    val brainStormImageUrl = viewModel.brainStormImageUrl
    // The brainstorm URL goes through removeAndAddReferenceItem before any selected image is
    // added, so it is handled ahead of them.
    if (brainStormImageUrl != null) {
        viewModel.removeAndAddReferenceItem(ImageReference.StringPath(brainStormImageUrl))
    }

    if(images.isNotEmpty()) {
        Log.e(
            "AIMagicImageSelectHandler",
            "images is not empty"
        )
        Log.e(
            "AIMagicImageSelectHandler",
            "images: " + images
        )
        // 然后再选择配图进行添加
        images.forEach {
            // A local URI wins over the post element's imageUrl; an item with neither adds
            // nothing, and each added reference carries the item's UDID.
            if (it.localUri != null) {
                it.localUri?.let { localUri ->
                    viewModel.addReferenceItem(
                        ImageReference.UriPath(localUri)
                        , udid = it.UDID
                    )
                }
            } else if (it.postElement != null) {
                it.postElement?.let { postElement ->
                    viewModel.addReferenceItem(
                        ImageReference.StringPath(postElement.imageUrl)
                        , udid = it.UDID
                    )
                }
            }
        }

        Log.e(
            "AIMagicImageSelectHandler",
            "referenceItems after: " + viewModel.referenceItems
        )
    } else {
        Log.e(
            "AIMagicImageSelectHandler",
            "images is empty"
        )
    }
}
