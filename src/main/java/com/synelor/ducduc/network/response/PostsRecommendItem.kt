package com.synelor.ducduc.network.response

import com.synelor.ducduc.network.model.PostModel

data class PostsRecommendItem(
    val type: String,
    @Deprecated("1.0接口字段") val alternatives: List<PlayContent>?,
    val content: PostsRecommendContent
) {
    /**
     * Each accessor checks type, and the content ones cast with as?, so a mismatched value yields
     * null instead of throwing.
     */
    val alternativeContents: List<PlayContent>?
        get() = if (type == "play") alternatives else null

    val updateCatalogueContent: UpdateCatalogueContent?
        get() = if (type == "update_catalogue") content as? UpdateCatalogueContent else null

    val postContent: PostModel?
        get() = if (type == "post") content as? PostModel else null

}
