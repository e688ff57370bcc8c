package com.synelor.ducduc.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * posts.like 请求参数
 */
@JsonClass(generateAdapter = true)
data class PostsLikeRequest(
    val uid: String,
    val delete: Boolean = false,
    val type: String = "post",
    @Json(name = "entry_point_post_id")
    val entryPostId: String? = "",
    @Json(name = "parent_id")
    val parentId: String? = "",
    val version: Int = 2
)
