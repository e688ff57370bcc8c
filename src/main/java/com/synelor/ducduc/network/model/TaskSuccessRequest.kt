/*
 * Request body holding an action and a uid, both sent as required JSON strings.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TaskSuccessRequest(
    @Json(name = "action") val action: String,
    @Json(name = "uid") val uid: String
)
