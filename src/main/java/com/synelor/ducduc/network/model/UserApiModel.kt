/*
 * Holds a user's avatar URL, numeric id and login, mapped from snake_case JSON names.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserApiModel(
    @Json(name = "avatar_url") val avatarUrl: String,
    @Json(name = "id") val id: Int,
    @Json(name = "login") val login: String
)
