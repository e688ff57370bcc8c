/*
 * Tag entry in which tag, label, sort and new are all required and non-null.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TemplateTag(
    val tag: String,
    val label: String,
    val sort: Int,
    val new: Boolean,
)
