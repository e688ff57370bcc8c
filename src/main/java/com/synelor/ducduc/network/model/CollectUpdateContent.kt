/*
 * Holds one optional post, read from the JSON key "post" into update.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CollectUpdateContent(
    @Json(name = "post") val update: PostModel?
)
