/*
 * Variant of the generate request that sends references as a name-keyed form map instead of a
 * list.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only templateId is required, and version defaults to 3.
 */
@JsonClass(generateAdapter = true)
data class FusionGenerateWithFormRequest(
    @Json(name = "template_id") val templateId: String,
    @Json(name = "feature") val feature: FusionFeature? = null,
    @Json(name = "ratio") val ratio: String? = null,
    @Json(name = "form") val form: Map<String, FusionReference>? = null,
    @Json(name = "source") val source: String? = null,
    @Json(name = "override_task_id") val overrideTaskId: String? = null,
    @Json(name = "version") val version: Int = 3
)
