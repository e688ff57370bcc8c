/*
 * Paging request for drafts: an optional last_min_id cursor, a page_number defaulting to 40 and an
 * optional api_version.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DraftListRequest (
    @Json(name = "last_min_id")
    val lastMinId: Long? = null,
    @Json(name = "page_number")
    val pageNumber: Int = 40,
    @Json(name = "api_version")
    val apiVersion: Int? = null
)
