/*
 * Describes the JSON body of a remix request without a template. Only feature and prompt must be
 * supplied. Every other field defaults to null, except version, which defaults to 3. Moshi maps
 * each property to the snake_case key named in its annotation.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Because version has a default, a payload without that key reads back as 3 instead of failing.
 */
@JsonClass(generateAdapter = true)
data class RemixNoTemplateAiMagicRequest(
    @Json(name = "entry_point_post_id") val entryPointPostId: String? = null,
    @Json(name = "related_asset_id") val relatedAssetId: String? = null,
    @Json(name = "related_post_id") val relatedPostId: String? = null,
    @Json(name = "related_element_id") val relatedElementId: String? = null,
    @Json(name = "carriage_post_id") val carriagePostId: String? = null,
    @Json(name = "parent_id") val parentId: String? = null,
    @Json(name = "template_id") val templateId: String? = null,
    @Json(name = "feature") val feature: RemixFeature,
    @Json(name = "ratio") val ratio: String? = null,
    @Json(name = "prompt") val prompt: String,
    @Json(name = "mode") val mode: String? = null,
    @Json(name = "source") val source: String? = null,
    @Json(name = "override_task_id") val overrideTaskId: String? = null,
    @Json(name = "references") val references: List<FusionReference>? = null,
    @Json(name = "version") val version: Int = 3
)
