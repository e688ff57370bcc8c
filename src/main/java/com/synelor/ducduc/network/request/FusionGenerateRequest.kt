/*
 * Request body for a fusion generation, with JSON keys taken from the @Json names. templateId is
 * required, and every other field may be omitted and defaults to null, except version, which
 * defaults to 3.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FusionGenerateRequest(
    @Json(name = "template_id")
    val templateId: String,
    @Json(name = "feature")
    val feature: FusionFeature? = null,
    @Json(name = "ratio")
    val ratio: String? = null,
    @Json(name = "prompt")
    val prompt: String? = null,
    @Json(name = "references")
    val references: List<FusionReference>? = null,
    @Json(name = "source")
    val source: String? = null,
    @Json(name = "override_task_id")
    val overrideTaskId: String? = null,
    @Json(name = "version")
    val version: Int = 3
)
