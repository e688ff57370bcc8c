package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 推荐数据响应
 */
@JsonClass(generateAdapter = true)
data class PostsRecommendResponse (
    @Json(name = "items")
    val items: List<PostsRecommendItem>,
    @Json(name = "cursor")
    val cursor: Long = 0,
    @Json(name = "more")
    val more: Boolean? = false,
    @Json(name = "extra")
    val extra: PostsRecommendExtra? = null
)
