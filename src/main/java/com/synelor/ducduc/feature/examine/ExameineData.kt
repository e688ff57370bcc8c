/*
 * Holds the single optional flag1 string read from a JSON payload.
 */
package com.synelor.ducduc.feature.examine

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ExameineData(
    @Json(name = "flag1")

    val flag1: String? = null
)
