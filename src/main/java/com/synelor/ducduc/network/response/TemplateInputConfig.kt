/*
 * JSON model for a template input: a required list of alternatives, plus an optional tip and
 * placeholder.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TemplateInputConfig(
    val alternatives: List<TemplateAlternative>,
    val tip: String? = null,
    val placeholder: String? = null,
)
