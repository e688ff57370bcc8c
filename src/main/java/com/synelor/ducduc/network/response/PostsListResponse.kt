/*
 * Describes one page of posts with paging counts, optional id bounds and an optional session id;
 * the missing optional values become null.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.synelor.ducduc.network.model.PostModel

@JsonClass(generateAdapter = true)
data class PostsListResponse(
    @param:Json(name = "page_number")
    val pageNumber: Int,
    @param:Json(name = "page_size")
    val pageSize: Int,
    val total: Int,
    val list: List<PostModel>,
    @param:Json(name = "max_id") val maxId: Long? = null,
    @param:Json(name = "min_id") val minId: Long? = null,
    @param:Json(name = "session_id") val sessionId: String? = null,
)
