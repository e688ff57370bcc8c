/*
 * Request body for commenting on an update, sent as JSON with snake_case keys; only postId is
 * required, npcVersion defaults to 2 and manual defaults to false.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostCommentRequest(
    @Json(name = "update_id")
    val postId: String,

    @Json(name = "refer_comment_id")
    val referCommentId: String? = null,

    @Json(name = "text")
    val text: String? = null,

    @Json(name = "image")
    val image: String? = null,

    @Json(name = "npc_id")
    val npcId: String? = null,

    @Json(name = "npc_version")
    val npcVersion: Int? = 2,

    val manual: Boolean? = false,

    val version: Int? = null
)
