/*
 * Holds the post, image list and title of a play message, all nullable and mapped to JSON keys of
 * the same names.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlayMessageContent(
    @Json(name = "update") val update: PostModel?,
    @Json(name = "images") val images: List<String>?,
    @Json(name = "title") val title: String?
)
