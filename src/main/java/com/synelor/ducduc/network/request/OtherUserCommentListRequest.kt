/*
 * Request body with a count, a user id serialized as user_id, and a nullable list of strings named
 * history.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OtherUserCommentListRequest(
    @Json(name = "number") val number: Int,
    @Json(name = "user_id") val userId: String,
    @Json(name = "history") val history: List<String>?,
)
