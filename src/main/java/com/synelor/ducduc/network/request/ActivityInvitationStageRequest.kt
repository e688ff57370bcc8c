/*
 * Paging request body with a required page number and an optional string last minimum id, null by
 * default.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ActivityInvitationStageRequest(

    @Json(name = "last_min_id")
    val lastMinId: String? = null,

    @Json(name = "page_number")
    val pageNumber: Int
)
