/*
 * Pairs a code with a label; both strings must be present and non-null in JSON.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GenerateOption(
    @Json(name = "code")
    val code: String,
    @Json(name = "label")
    val label: String
)
