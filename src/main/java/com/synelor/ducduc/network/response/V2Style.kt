/*
 * Holds eight optional style strings from a response, each mapped from a snake_case JSON key or,
 * for thumbnail, from its own name; V2StyleJsonAdapter decodes and encodes it.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class V2Style(
    @Json(name = "dialog_cover") val dialogCover: String? = null,
    @Json(name = "aggregation_cover") val aggregationCover: String? = null,
    @Json(name = "mask_color") val maskCover: String? = null,
    @Json(name = "button_image") val buttonImage: String? = null,
    @Json(name = "step_text") val stepText: String? = null,
    @Json(name = "button_text") val buttonText: String? = null,
    @Json(name = "home_cover") val homeCover: String? = null,
    val thumbnail: String? = null
)
