/*
 * Data class whose properties map to snake_case JSON keys through @Json; because generateAdapter
 * is true, Moshi's code generator builds its adapter, so feature is required and every other
 * property falls back to its default when its key is absent.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemixWithTemplateAiMagicRequest(
    @Json(name = "entry_point_post_id") val entryPointPostId: String? = null,
    @Json(name = "related_asset_id") val relatedAssetId: String? = null,
    @Json(name = "related_post_id") val relatedPostId: String? = null,
    @Json(name = "related_element_id") val relatedElementId: String? = null,
    @Json(name = "carriage_post_id") val carriagePostId: String? = null,
    @Json(name = "parent_id") val parentId: String? = null,
    @Json(name = "mode") val mode: String? = null,
    @Json(name = "template_id") val templateId: String? = null,
    @Json(name = "feature") val feature: RemixFeature,
    @Json(name = "ratio") val ratio: String? = null,
    val form: Map<String, FusionReference>? = null,
    @Json(name = "source") val source: String? = null,
    @Json(name = "override_task_id") val overrideTaskId: String? = null,
    @Json(name = "version") val version: Int = 3,
)
