/*
 * Request body holding an optional uid that defaults to null.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeletePostRequest(
    @Json(name = "uid")
    val uid: String? = null
)
