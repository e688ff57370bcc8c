/*
 * Holds one page of ActivityInvitationPlayground items with its paging counts, plus optional
 * max_id, min_id and session_id values that default to null.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ActivityInvitationPlaygroundsResponse(
    @Json(name = "page_number")
    val pageNumber: Int,
    @Json(name = "page_size")
    val pageSize: Int,
    val total: Int,
    val list: List<ActivityInvitationPlayground>,
    @Json(name = "max_id")
    val maxId: Long? = null,
    @Json(name = "min_id")
    val minId: Long? = null,
    @Json(name = "session_id")
    val sessionId: String? = null
)
