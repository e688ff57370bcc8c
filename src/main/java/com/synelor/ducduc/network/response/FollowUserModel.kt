/*
 * Pairs a user with a mutual flag and a follow time, read from the JSON key follow_time.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.synelor.ducduc.network.model.UserModel

@JsonClass(generateAdapter = true)
data class FollowUserModel(
        val user: UserModel,
        val mutual: Boolean,
        @Json(name = "follow_time")
        val followTime: Long
)
