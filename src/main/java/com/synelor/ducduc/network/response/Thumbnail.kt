/*
 * Thumbnail media entry: image, video and text are required; the three Boolean flags default to
 * false when omitted.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Thumbnail(
    val image: String,
    val video: String,
    val text: String,
    val loop: Boolean? = false,
    val immediately: Boolean? = false,
    @Json(name = "not_template")
    val notTemplate: Boolean? = false
)
