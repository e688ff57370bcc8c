/*
 * Pairs a TemplateTag with the templates that belong to it.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TemplateGroup(
    val tag: TemplateTag,
    val templates: List<Template>
)
