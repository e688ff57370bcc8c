/*
 * Holds a post, an entry point post and a type string, each nullable but given no default value.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MessageLikePost(
    // 贴
    @Json(name = "post") val post: PostModel?,
    // 入口贴
    @Json(name = "entry_point_post") val entryPointPost: PostModel?,
    // 类型
    @Json(name = "type") val type: String?,
)
