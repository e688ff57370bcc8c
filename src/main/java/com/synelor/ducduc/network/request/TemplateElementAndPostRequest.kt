/*
 * Request body holding a number, a template id and an optional history list, serialized through
 * Moshi.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TemplateElementAndPostRequest(
    @Json(name = "number")
    val number: Int,
    @Json(name = "template_id")
    val templateId: String,
    @Json(name = "history")
    val history: List<String>?
)
