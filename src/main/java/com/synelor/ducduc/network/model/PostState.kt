/*
 * Holds two flags, collected and liked, each false when the JSON omits it.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostState(
    @Json(name = "collected")
    val collected: Boolean = false,
    @Json(name = "liked")
    val liked: Boolean = false
)
