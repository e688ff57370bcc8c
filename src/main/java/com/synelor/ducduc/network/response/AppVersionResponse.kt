/*
 * Holds the server's app version reply: version, path and description may be null, while the
 * silent and forced flags default to false.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppVersionResponse(
    @Json(name = "version")
    val version: String?,
    @Json(name = "path")
    val path: String? = null,
    val description: String? = null,
    /**
     * 是否静默更新
     */
    val silent: Boolean = false,
    /**
     * 是否强制更新
     */
    val forced: Boolean = false
)
