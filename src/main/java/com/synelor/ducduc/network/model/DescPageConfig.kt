/*
 * Holds two required strings for a description page, background and illustration, converted to and
 * from JSON by Moshi.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DescPageConfig(
    @Json(name = "background")
    val background: String,
    @Json(name = "illustration")
    val illustration: String,
)
