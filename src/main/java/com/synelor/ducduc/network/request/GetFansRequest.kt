/*
 * Holds an optional user_id and last_min_id, both nullable and mapped to those JSON keys.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetFansRequest(
    @Json(name = "user_id")
    val userId: String?,
    @Json(name = "last_min_id")
    val lastMinId: Long?,
)
