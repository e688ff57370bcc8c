/*
 * Four JSON fields for Moshi: family_id, mode and history must be given, while number defaults to
 * 40 when omitted.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommentListRequest(
    @Json(name = "family_id")
    val familyId: String,
    @Json(name = "number")
    val number: Int = 40,
    @Json(name = "mode")
    val mode: String,
    @Json(name = "history")
    val history: List<String>
)
