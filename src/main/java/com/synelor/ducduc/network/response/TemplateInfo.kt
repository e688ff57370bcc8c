package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A template as returned by the backend.
 *
 * `form_schema` describes the dynamic form for the template.
 *
 * `tutorial` defaults to `false` and `currency_cost` to `0` when the backend
 * omits the field.
 */
@JsonClass(generateAdapter = true)
data class TemplateInfo(
    val uid: String,
    val ratio: String? = null,
    @Json(name = "ratio_alternatives") val ratioAlternatives: List<String>? = null,
    val name: String,
    val placeholder: String? = null,
    val thumbnail: Thumbnail,
    @Json(name = "default_prompt") val defaultPrompt: String? = null,
    @Json(name = "default_text") val defaultText: String? = null,
    @Json(name = "default_reference") val defaultReference: List<String>? = null,
    val stages: List<String>,
    val alternatives: List<String>? = null,
    val tutorial: Boolean? = false,
    @Json(name = "form_schema") val formSchema: FormSchema? = null,
    @Json(name = "currency_cost") val currencyCost: Int? = 0,
    @Json(name = "theme_config") val themeConfig: TemplateThemeConfig? = null,
)
