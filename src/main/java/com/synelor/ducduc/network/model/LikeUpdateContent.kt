/*
 * Holds a like update payload: the affected post if there is one, a count, and a like type read
 * from the "like_type" key.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LikeUpdateContent(
        @Json(name = "update")
        val update: PostModel?,
        @Json(name = "count")
        val count: Int,
        @Json(name = "like_type")
        val likeType: String
)
