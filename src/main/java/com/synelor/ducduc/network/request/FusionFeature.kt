/*
 * Feature setting that carries only the required generate_mode string.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FusionFeature(
    @Json(name = "generate_mode")
    val generateMode: String
)
