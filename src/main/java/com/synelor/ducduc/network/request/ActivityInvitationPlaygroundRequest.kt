/*
 * Paging request with a required page number and stage id, plus an optional last minimum id that
 * defaults to null.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ActivityInvitationPlaygroundRequest(

    @Json(name = "last_min_id")
    val lastMinId: Long? = null,

    @Json(name = "page_number")
    val pageNumber: Int,

    @Json(name = "stage_id")
    val stageId: String
)
