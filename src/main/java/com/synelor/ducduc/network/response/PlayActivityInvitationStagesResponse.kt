/*
 * Holds one page of play activity invitations with its page counts; max_id, min_id and session_id
 * may be absent and then default to null.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlayActivityInvitationStagesResponse(
    @Json(name = "page_number") val pageNumber: Int,
    @Json(name = "page_size") val pageSize : Int,
    val total: Int,
    val list: List<PlayActivityInvitation>,
    @Json(name = "max_id") val maxId: Long? = null,
    @Json(name = "min_id") val minId: Long? = null,
    @Json(name = "session_id") val sessionId: String? = null
)
