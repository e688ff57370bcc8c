/*
 * Serializable request carrying a required page number and an optional last_min_id value that
 * defaults to null.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostsCollectListRequest(
    @Json(name = "page_number")
    val pageNumber: Int,

    @Json(name = "last_min_id")
    val lastMinId: Long? = null
)
