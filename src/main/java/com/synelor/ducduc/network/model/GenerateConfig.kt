/*
 * A JSON data model holding three optional string settings named reference, style and background.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GenerateConfig(
    @Json(name = "reference")
    val reference: String?,

    @Json(name = "style")
    val style: String?,

    @Json(name = "background")
    val background: String?,
)
