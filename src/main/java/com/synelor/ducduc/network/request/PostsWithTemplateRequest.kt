/*
 * Holds the fields of a template-based posts request, mapped to snake_case JSON keys. templateId
 * is the only property without a default; manual defaults to false and every other property
 * defaults to null.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostsWithTemplateRequest(
    @Json(name = "references")
    val references: List<String>? = null,
    @Json(name = "prompt")
    val prompt: String? = null,
    @Json(name = "topic_id")
    val topicId: String? = null,
    @Json(name = "update_id")
    val updateId: String? = null,
    @Json(name = "template_id")
    val templateId: String,
    val ratio: String? = null,
    val manual: Boolean? = false,
    @Json(name = "unique_id")
    val uniqueId: String? = null,
    @Json(name = "form_input")
    val formInput: Map<String, ConjureFormInputValueItem>? = null,
    val version: Int? = null,
    @Json(name = "related_ids_v2")
    val relatedIdsV2: List<String?>? = null,
)
