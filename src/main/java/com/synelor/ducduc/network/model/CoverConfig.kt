/*
 * Holds the cover's top mask color and video, both required strings.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CoverConfig(
    @Json(name = "top_mask_color") val topMaskColor: String,
    @Json(name = "video") val video: String
)
