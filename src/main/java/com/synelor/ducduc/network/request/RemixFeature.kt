/*
 * Carries the generate_mode string that a remix request sends as its feature object.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemixFeature(
    @Json(name = "generate_mode") val generateMode: String
)
