/*
 * Page of system messages decoded by a Moshi-generated adapter. The page fields, total, sum and
 * list are required, while min_id, max_id and session_id default to null.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.synelor.ducduc.network.model.SystemMessage

@JsonClass(generateAdapter = true)
data class SystemMessageListResponse(
    @Json(name = "page_number") val pageNumber: Int,
    @Json(name = "page_size") val pageSize: Int,
    @Json(name = "min_id") val minId: Long? = null,
    @Json(name = "max_id") val maxId: Long? = null,
    val total: Int,
    val sum: Int,
    val list: List<SystemMessage>,
    @Json(name = "session_id") val sessionId: String? = null
)
