/*
 * Wraps one nullable post, read from and written to the JSON key post.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MessageCollectPost(
    @Json(name = "post") val post: PostModel?
)
