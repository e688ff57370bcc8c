/*
 * Holds three optional style strings that map to the JSON keys button_color, button_text and
 * name_color.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Style(
        @Json(name = "button_color") val buttonColor: String?,
        @Json(name = "button_text") val buttonText: String?,
        @Json(name = "name_color") val nameColor: String?
)
