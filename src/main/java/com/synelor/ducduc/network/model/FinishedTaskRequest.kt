/*
 * Request body carrying a set of uids, serialized under the key "uids".
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FinishedTaskRequest(
    @Json(name = "uids")
    val uids: Set<String>
)
