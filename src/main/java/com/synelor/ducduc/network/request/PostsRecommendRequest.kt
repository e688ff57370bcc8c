/*
 * Request body mapped by Moshi to snake_case JSON keys. Channel defaults to "app-android", and the
 * other three properties have no default.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostsRecommendRequest(
  @Json(name = "session_id") val sessionId: String,
  @Json(name = "device_id") val deviceId: String,
  @Json(name = "channel") val channel: String? = "app-android",
  @Json(name = "number") val number: Int
)
