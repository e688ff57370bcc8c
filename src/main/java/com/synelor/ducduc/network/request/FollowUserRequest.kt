/*
 * Request body for following a user; delete defaults to false and uid defaults to null.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FollowUserRequest(
    @Json(name = "user_id")
    val userId: String?,
    val delete: Boolean = false,
    val uid: String? = null
)
