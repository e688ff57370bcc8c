/*
 * Data class with a Moshi-generated adapter for a paged list of PostModel. page_number, page_size,
 * total and list are required, while max_id, min_id and session_id default to null.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.synelor.ducduc.network.model.PostModel

@JsonClass(generateAdapter = true)
data class InvokedActivityResponse(
    @Json(name = "page_number") val pageNumber: Int,
    @Json(name = "page_size") val pageSize: Int,
    val total: Int,
    val list: List<PostModel>,
    @Json(name = "max_id") val maxId: Long? = null,
    @Json(name = "min_id") val minId: Long? = null,
    @Json(name = "session_id") val sessionId: String? = null
)
