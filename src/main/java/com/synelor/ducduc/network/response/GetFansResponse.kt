/*
 * Holds one page of follow-list results as Moshi reads them from JSON. Page number, size, total
 * and entries are required, while max_id, min_id and session_id may be absent or null.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.synelor.ducduc.domain.FollowModel

@JsonClass(generateAdapter = true)
data class GetFansResponse(
    @Json(name = "page_number")
    val pageNumber: Int,
    @Json(name = "page_size")
    val pageSize: Int,
    val total: Int,
    val list: List<FollowModel>,

    @Json(name = "max_id")
    val maxId: Long? = null,
    @Json(name = "min_id")
    val minId: Long? = null,
    @Json(name = "session_id")
    val sessionId: String? = null
)
