/*
 * Holds one JSON field, follow_number, which defaults to 0 when absent.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostsRecommendExtra(
    @param:Json(name = "follow_number") val followNumber: Int = 0,
)
