/*
 * Request body with a count, a user id serialized as user_id, and a nullable Long cursor that
 * defaults to null.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OtherUserPostListRequest(
    @Json(name = "number") val number: Int,
    @Json(name = "user_id") val userId: String,
    @Json(name= "cursor") val cursor: Long? = null
)
