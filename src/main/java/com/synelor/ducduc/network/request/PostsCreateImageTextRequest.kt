/*
 * Holds the request body for creating an image-and-text post, and Moshi maps snake_case keys such
 * as public_visible onto these camelCase properties.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The three non-null booleans have no defaults, so the JSON must supply them; uid and the last
 * seven fields fall back to their defaults when their keys are absent.
 */
@JsonClass(generateAdapter = true)
data class PostsCreateImageTextRequest(
    val uid: String? = null,

    val text: String?,
    val image: String?,
    val title: String?,
    val tags: List<String>?,

    @Json(name = "public_visible") val publicVisible: Boolean,

    @Json(name = "community_visible") val communityVisible: Boolean,

    val remixable: Boolean,

    @Json(name = "parent_id") val parentId: String?,

    val draft: Boolean?,
    @Json(name = "topic_id") val topicId: String? = null,
    @Json(name = "npc_id") val npcId: String? = null,

    @Json(name = "npc_version") val npcVersion: Int? = 2,

    @Json(name = "has_text") val hasText: Boolean? = false,
    @Json(name = "has_sticker") val hasSticker: Boolean? = false,
    @Json(name = "has_background") val hasBackground: Boolean? = false,
    @Json(name = "time_consumed") val timeConsumed: Long? = 0
)
