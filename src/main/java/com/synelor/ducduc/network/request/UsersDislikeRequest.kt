/*
 * Request body carrying one nullable user id under JSON key user_id.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UsersDislikeRequest(
    @Json(name = "user_id")
    val userId: String?
)
