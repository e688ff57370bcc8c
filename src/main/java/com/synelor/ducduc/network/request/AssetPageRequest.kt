/*
 * Carries a required number plus an optional cursor and type, each serialized by Moshi under the
 * same JSON key.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AssetPageRequest(
    @Json(name = "number")
    val number: Int,
    @Json(name = "cursor")
    val cursor: Long? = null,
    @Json(name = "type")
    val type: String? = null
)
