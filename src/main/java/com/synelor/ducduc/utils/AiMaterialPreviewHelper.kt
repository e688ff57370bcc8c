package com.synelor.ducduc.utils

import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.response.AIMaterials
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.ui.screens.post.IPostModel

object AiMaterialPreviewHelper {

    /**
     * 将 AiMaterial 转成 PostElement
     */
    fun createPreviewPostElement(material: AIMaterials?): PostElement {
        // For type "video" the element's contentUrl holds the material's videoUrl; for any other
        // type it holds imageUrl, while imageUrl always holds imageUrl.
        val imageOrVideoUrl = if (material?.type == "video") material?.videoUrl else material?.imageUrl

        return PostElement(
            uid = material?.postId ?: "",
            type = material?.type ?: "image",
            imageUrl = material?.imageUrl ?: "",
            contentUrl = imageOrVideoUrl ?: "",
            isLocalElement = material?.isLocal ?: false,
            localUri = material?.localUri
        )
    }

    /**
     * 创建一个包含 AiMaterial 的 IPostModel
     */
    fun createPreviewPostModel(material: AIMaterials?): IPostModel {
        // The preview post always holds exactly this one element.
        val element = createPreviewPostElement(material)

        return PostModel(
            uid = element.uid ?: "",
            elements = listOf(element) // 包含预览素材
        )
    }
}
