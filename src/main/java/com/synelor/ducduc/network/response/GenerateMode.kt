/*
 * Holds the default_option string and a list of GenerateOption entries, both required by its
 * adapter.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GenerateMode(
    @Json(name = "default_option")
    val defaultOption: String,
    @Json(name = "options")
    val options: List<GenerateOption>
)
