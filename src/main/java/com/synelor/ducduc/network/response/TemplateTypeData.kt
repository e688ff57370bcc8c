/*
 * Response body holding a required list of TemplateGroup items.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TemplateTypeData(
    val items: List<TemplateGroup>,
)
