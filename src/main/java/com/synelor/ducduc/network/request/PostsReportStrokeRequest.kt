package com.synelor.ducduc.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 涂鸦/稿投递请求。
 */
@JsonClass(generateAdapter = true)
data class PostsReportStrokeRequest(
    val kind: String,
    val uid: String? = null,
    @Json(name = "original_image_path") val originalImagePath: String?,
    @Json(name = "artwork_path") val artworkPath: String?,
    @Json(name = "graffiti_path") val graffitiPath: String?,
    @Json(name = "parent_id") val parentId: String?,
)
