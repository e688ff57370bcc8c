package com.synelor.ducduc.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 推荐帖子请求。
 */
@JsonClass(generateAdapter = true)
data class PostsRecommendRequestV2(
    @Json(name = "device_id") val deviceId: String,
    @Json(name = "channel") val channel: String? = "app-android",
    @Json(name = "number") val number: Int,
    @Json(name = "tab") val tab: String? = null,
    @Json(name = "cursor") val cursor: Long = 0L
)
