/*
 * Holds the colours for a button: a text shadow colour, a text border colour, and lists of border
 * and fill colours, each read from JSON through Moshi.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ButtonConfig(

        @Json(name = "text_shadow_color") val textShadowColor: String,

        @Json(name = "text_border_color") val textBorderColor: String,


        @Json(name = "border_color") val borderColor: List<String>,


        @Json(name = "fill_color") val fillColor: List<String>,

        )
