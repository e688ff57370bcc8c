/*
 * Models a JSON object whose required image key maps to a non-null String.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RefineImageResponse(
    @Json(name = "image") val image: String
)
