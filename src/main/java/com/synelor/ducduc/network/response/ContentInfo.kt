/*
 * Holds a response object whose five string fields may each be absent or null, read from
 * snake_case JSON keys.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ContentInfo(
    @Json(name = "graffiti_path")
    val graffitiPath: String?,
    @Json(name = "original_image_path")
    val originalImagePath: String?,
    val text: String?,
    val title: String?,
    @Json(name = "artwork_path")
    val artworkPath: String?
)
