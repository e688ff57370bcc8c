/*
 * Describes the JSON shape of one update for Moshi's generated adapter, with nullable properties
 * for values that may be null.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateInfo(
    val uid: String,
    val cover: String,
    @Json(name = "cover_width") val coverWidth: Int,
    @Json(name = "cover_height") val coverHeight: Int,
    val title: String?,
    val text: String?,
    val tags: List<String>?,
    @Json(name = "user_info") val userInfo: UserInfo,
    @Json(name = "user_id") val userId: String,
    val kind: String,
    val content: ContentInfo?,
    val collected: Boolean,
    @Json(name = "like_number") val likeNumber: Int,
    val timestamp: Long,
    val remixable: Boolean,
    @Json(name = "like_detail") val likeDetail: Map<String, Any> = emptyMap()
)
