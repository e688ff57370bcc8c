package com.synelor.ducduc.ui

import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.response.PostElement

/**
 * What the AI magic screen opens with: the template id (or "no-template"/"video-no-template"),
 * the kind of change, the element to change and the post that holds it.
 */
data class AIMagicModifyParams(
    val templateId: String,
    val type: AIMagicModifyType,
    val postElement: PostElement?,
    val post: PostModel?
)
