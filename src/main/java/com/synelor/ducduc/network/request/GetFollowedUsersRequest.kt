/*
 * Holds page_number as a required Int plus nullable user_id and last_min_id; lastMinId stays
 * reassignable after construction.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetFollowedUsersRequest(
    @Json(name = "page_number")
    val number: Int,
    @Json(name = "user_id")
    val userId: String?,
    @Json(name = "last_min_id")
    var lastMinId: Long?,
)
