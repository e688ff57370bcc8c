/*
 * JSON model for a user; only user_id is required, while name, avatar and follow may be null or
 * absent.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserInfo(
    @Json(name = "user_id")
    val userId: String,
    @Json(name = "user_name")
    val userName: String?,
    val avatar: String?,
    val follow: Boolean?
)
