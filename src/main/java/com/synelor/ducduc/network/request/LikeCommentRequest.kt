/*
 * Request body pairing a comment id with a like flag, serialized as comment_id and like.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LikeCommentRequest(
    @Json(name = "comment_id")
    val commentId: String,
    @Json(name = "like")
    val like: Boolean
)
