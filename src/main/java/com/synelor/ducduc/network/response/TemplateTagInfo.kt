/*
 * Tag entry whose new flag may be null and defaults to false when omitted.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TemplateTagInfo(
    val tag: String,
    val label: String,
    val new: Boolean? = false,
)
