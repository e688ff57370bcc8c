package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.synelor.ducduc.network.response.Template

/**
 * 同风格混剪记录。
 */
@JsonClass(generateAdapter = true)
data class SameStyleRemixes(
    @Json(name = "number") val number: Int = 0,
    @Json(name = "original_element_id") val originalElementId: String? = null,
    @Json(name = "remixes") val remixes: List<ElementAndPost>? = null,
    @Json(name = "template") val template: Template? = null,
)
