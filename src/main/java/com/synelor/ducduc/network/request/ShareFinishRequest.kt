/*
 * Share-finish request body. uid must be passed, while type, postId and version default to "",
 * null and 0.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShareFinishRequest(
        @Json(name = "uid") val uid: String?,
        val type: String = "",
        @Json(name = "post_id")val postId: String? = null,
        @Json(name = "version")val version: Int = 0
)
