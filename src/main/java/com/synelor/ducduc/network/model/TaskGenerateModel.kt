/*
 * Describes one generation task read from JSON. uid is the only required key. When their keys are
 * absent, the other properties fall back to null, progress to 0 and notSafe to false.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.synelor.ducduc.network.response.AIMaterials
import com.synelor.ducduc.network.response.PostElement

@JsonClass(generateAdapter = true)
data class TaskGenerateModel(
    @Json(name = "uid") val uid: String,
    @Json(name = "entry_point_post_id") val entryPointPostId: String? = null,
    @Json(name = "materials") val materials: List<AIMaterials>? = null,
    @Json(name = "prompt") val prompt: String? = null,
    @Json(name = "status") val status: String? = null,
    @Json(name = "generate_type") val generateType: String? = null,
    @Json(name = "result_asset") val resultAsset: PostElement? = null,
    @Json(name = "progress") val progress: Int = 0,
    @Json(name = "not_safe") val notSafe: Boolean = false
)
