/*
 * Groups a mode, an original_element_id, a PostElement and a PostModel for Moshi; every field is
 * optional and defaults to null when its key is absent.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.synelor.ducduc.network.response.PostElement

@JsonClass(generateAdapter = true)
data class GodRemix(
    @param:Json(name = "mode")
    val mode: String? = null,

    @param:Json(name = "original_element_id")
    val originalElementId: String? = null,

    @param:Json(name = "element")
    val element: PostElement? = null,

    @param:Json(name = "post")
    val post: PostModel? = null,
)
