/*
 * Holds a prompt's en and ui strings and sort order, all nullable without defaults.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Prompt(
    @Json(name = "en") val en: String?,
    @Json(name = "ui") val ui: String?,
    @Json(name = "sort") val sort: Int?
)
