/*
 * Holds one version record; Moshi generates its JSON adapter, mapping each property to the JSON
 * key named in its annotation.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VersionContent(
    @Json(name = "path")          val path: String,
    @Json(name = "silent")        val silent: Boolean,
    @Json(name = "forced")        val forced: Boolean,
    @Json(name = "description")   val description: String,
    @Json(name = "version")       val version: String,
)
