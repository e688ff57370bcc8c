/*
 * Moshi-mapped follow record pairing a user with follow time and mutual and following flags.
 */
package com.synelor.ducduc.domain

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.synelor.ducduc.network.model.UserModel

/**
 * The generated adapter fills following with true when the JSON omits it.
 */
@JsonClass(generateAdapter = true)
data class FollowModel(
    @Json(name = "user") val user: UserModel,
    @Json(name = "mutual") var mutual: Boolean,
    @Json(name = "follow_time") val timestamp: Long,
    @Json(name = "following") var following: Boolean = true
) {
}
