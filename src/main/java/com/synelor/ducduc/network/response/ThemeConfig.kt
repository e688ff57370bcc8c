/*
 * Theme colors from JSON: fill_color and stroke_color are required, theme is nullable, and
 * tag_text_color may be omitted, defaulting to null.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ThemeConfig(
    val theme: String?,
    @Json(name = "fill_color")
    val fillColor: List<String>,
    @Json(name = "stroke_color")
    val strokeColor: String,
    // 标签文字颜色
    @Json(name = "tag_text_color")
    val tagTextColor: String? = null
)
